/*
 * Downloads a URL with xUtils into the shared screen-record directory, then renames the finished
 * file with a "success" prefix. The handle is kept statically so cancelDownload can stop it.
 */
package com.vallelia.barrage.ScreenCAP;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadUtils {

    /**
     * Only the most recent download is kept; starting another replaces it.
     */
    public static HttpHandler<File> download;

    public static void cancelDownload () {
        if (download != null) {
            download.cancel();
            download = null;
        }
    }

    public static void download(final String url){
        // BoxFileUtils.mFilePath must be set first, or the path starts with "null". Example: for a
        // URL ending in /a.apk, the file downloads to dir + a.apk and is renamed to dir +
        // successa.apk. The replace strips every "success" in the string, including any in the
        // directory or file name.
        final String localPath = BoxFileUtils.mFilePath + "success" + url.substring(url.lastIndexOf("/") + 1);
        final String mDownName = localPath.replace("success","");
        HttpUtils httpUtils = new HttpUtils();

        download = httpUtils.download(url, mDownName,true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file = new File(BoxFileUtils.mFilePath + "success" + url.substring(url.lastIndexOf("/") + 1));
                responseInfo.result.renameTo(file);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }


}
