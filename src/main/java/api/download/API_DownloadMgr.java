/*
 * Gives callers one shared object for starting file downloads. addNewDownload passes the url, save
 * path, resume flag and callback to the manager that DownloadService returns for the context, and
 * drops the app description arguments.
 */
package api.download;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallelia.dlmgr.manager.DownloadService;

import java.io.File;

/**
 * Entry point that hands downloads to the download module's manager.
 */
public class API_DownloadMgr {

    private static final API_DownloadMgr INSTANCE = new API_DownloadMgr();

    public static API_DownloadMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads url to savePath; callback gets the events on the main thread. name, pkg and
     * iconUrl describe the app being downloaded: this module shows no notification, so they are
     * not used.
     */
    public void addNewDownload(String url, String name, String savePath, String pkg, String iconUrl,
                               boolean autoResume, RequestCallBack<File> callback, Context context) {
        // The manager is fetched from DownloadService on every call and is not kept in a field.
        DownloadService.getDownloadManager(context)
                .addNewDownload(url, savePath, autoResume, callback);
    }
}
