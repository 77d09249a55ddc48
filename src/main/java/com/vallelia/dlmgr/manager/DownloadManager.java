package com.vallelia.dlmgr.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallelia.dlmgr.common.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Queues downloads through HttpUtils and keeps the handler of each running one by its URL until it
 * ends, so that it can be stopped.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private final HttpUtils mHttpUtils = new HttpUtils();
    private final Map<String, HttpHandler<File>> mHandlers = new HashMap<>();

    DownloadManager() {
    }

    public synchronized HttpHandler<File> addNewDownload(final String url, final String fileName, String target,
                                                         boolean autoResume, boolean autoRename,
                                                         final RequestCallBack<File> callback) {
        HttpHandler<File> handler = mHttpUtils.download(url, target, autoResume, autoRename, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                remove(url);
                callback.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                remove(url);
                LogHelper.e(TAG, fileName + ": " + s);
                callback.onFailure(e, s);
            }
        });
        mHandlers.put(url, handler);
        return handler;
    }

    public synchronized void stopDownload(String url) {
        HttpHandler<File> handler = mHandlers.remove(url);
        if (handler != null) {
            handler.cancel();
        }
    }

    private synchronized void remove(String url) {
        mHandlers.remove(url);
    }
}
