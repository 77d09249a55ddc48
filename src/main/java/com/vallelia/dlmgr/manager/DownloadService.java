/*
 * Lazily creates one shared DownloadManager on the first call and returns that same one
 * afterwards. The method is synchronized, so concurrent first calls still build only one. The
 * Context argument is not used.
 */
package com.vallelia.dlmgr.manager;

import android.content.Context;

/**
 * Gives the download module's single DownloadManager.
 */
public class DownloadService {

    private static DownloadManager sDownloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager();
        }
        return sDownloadManager;
    }
}
