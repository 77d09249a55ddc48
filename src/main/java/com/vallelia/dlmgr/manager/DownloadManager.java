/*
 * Holds one HttpUtils that runs every download; addNewDownload passes the url, target path, resume
 * flag and callback straight to it.
 */
package com.vallelia.dlmgr.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Queues downloads through HttpUtils.
 */
public class DownloadManager {

    private final HttpUtils mHttpUtils = new HttpUtils();

    /**
     * Package-private, so only code in this package creates managers.
     */
    DownloadManager() {
    }

    public void addNewDownload(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        mHttpUtils.download(url, target, autoResume, false, callback);
    }
}
