/*
 * Dialog promoting a screen-record app by its package name. The cancel button closes it. The
 * download button closes it, logs a click event and opens the app's store listing, showing a toast
 * when no store can handle the link. onCreate also prepares the storage directory and a target
 * file path built from the download URL.
 */
package com.vallelia.barrage.ScreenCAP;

import common.file.util.FileOpener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import api.download.API_DownloadMgr;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.syido.marquee.R;

import java.io.File;

public class ScreenCAPDialog extends Dialog {
    public static final String PKG = "com.vallelia.screen.record";
    public static final String DOWNLOAD_URL= "http://dl.host.example:16030/116b84e0d04511e88d3497dfa1bdd6a7";

    Button cancelButton,downloadButton;
    /**
     * Kept for starting the store activity and showing the toast.
     */
    Context context;
    public ScreenCAPDialog(Context context) {
        super(context);
        this.context = context;
    }
    public String targetFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screencap_dialog);
        // The first call creates and caches the directory, so the later call that builds
        // targetFilePath reuses the same path.
        BoxFileUtils.initSDCardDir(context);
        mDownloadManager = DownloadService.getDownloadManager(context);
        // Appends the tail of DOWNLOAD_URL, from index 29 onward, to the directory path.
        targetFilePath = BoxFileUtils.initSDCardDir(context) + DOWNLOAD_URL.substring(29);
        cancelButton = findViewById(R.id.weather_cancel);
        downloadButton = findViewById(R.id.weather_download);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the store opens, so the dialog is gone whether or not the
                // launch works.
                dismiss();
                UMPostUtils.INSTANCE.onEvent(context,"download_click");
                try {
                    Uri uri = Uri.parse("market://details?id=" +PKG);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "未找到应用商店", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void download(final String saveFilePath) {
        try {
            File f = new File(targetFilePath);
            if (f.exists()) {
                FileOpener.open(context, saveFilePath);
            } else {
                API_DownloadMgr.getInstance().addNewDownload(DOWNLOAD_URL, "一键录屏",
                        saveFilePath, PKG, null, true,
                        new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                Log.e("devlog","API_DownloadMgr:onSuccess");
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Log.e("devlog","API_DownloadMgr:onFailure"+s);
                            }
                        }, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownloadManager mDownloadManager;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
