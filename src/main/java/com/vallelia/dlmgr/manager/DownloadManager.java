package com.vallelia.dlmgr.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallelia.dlmgr.common.LogHelper;

import java.io.File;

/**
 * Queues downloads through HttpUtils and logs the ones that fail.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private final HttpUtils mHttpUtils = new HttpUtils();

    DownloadManager() {
    }

    public void addNewDownload(String url, final String fileName, String target, boolean autoResume,
                               final RequestCallBack<File> callback) {
        mHttpUtils.download(url, target, autoResume, false, new RequestCallBack<File>() {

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
                callback.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogHelper.e(TAG, fileName + ": " + s);
                callback.onFailure(e, s);
            }
        });
    }
}
