// Replacement for library xUtils 2 (com.lidroid.xutils, not served): download(...) fetches a URL
// into a file through OkHttp on a background thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils download");
        t.setDaemon(true);
        return t;
    });

    /**
     * Downloads url into target. With autoResume an existing file is continued with a Range
     * request (the server may send it whole instead); autoRename is ignored (every caller passes
     * false). onSuccess gets the file.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        Download download = new Download(url, new File(target), autoResume, callback);
        EXECUTOR.execute(download);
        return download;
    }

    private static class Download extends HttpHandler<File> implements Runnable {

        private final Handler main = new Handler(Looper.getMainLooper());
        private final String url;
        private final File target;
        private final boolean autoResume;
        private final RequestCallBack<File> callback;
        private volatile boolean cancelled;
        private volatile Call call;

        Download(String url, File target, boolean autoResume, RequestCallBack<File> callback) {
            this.url = url;
            this.target = target;
            this.autoResume = autoResume;
            this.callback = callback;
        }

        /**
         * Cancelling here reports nothing, unlike xUtils 2, whose cancel also calls the callback's
         * onCancelled. It sets the flag, so post drops every callback that is still queued or not
         * yet sent. It also aborts the OkHttp call if one has been made.
         */
        @Override
        public void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        private void post(Runnable r) {
            main.post(() -> {
                if (!cancelled) {
                    r.run();
                }
            });
        }

        @Override
        public void run() {
            post(callback::onStart);
            long existing = autoResume && target.isFile() ? target.length() : 0;
            try {
                Request.Builder request = new Request.Builder().url(url);
                if (existing > 0) {
                    request.header("Range", "bytes=" + existing + "-");
                }
                call = CLIENT.newCall(request.build());
                if (cancelled) {
                    return;
                }
                try (Response response = call.execute()) {
                    if (response.code() == 416 && existing > 0) {
                        // nothing is left past the partial file: it is already whole
                        succeed(target);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        String msg = "HTTP " + response.code() + " " + response.message();
                        post(() -> callback.onFailure(new HttpException(msg, null), msg));
                        return;
                    }
                    boolean append = response.code() == 206;
                    ResponseBody body = response.body();
                    long current = append ? existing : 0;
                    long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
                    File dir = target.getAbsoluteFile().getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, append)) {
                        byte[] buf = new byte[8192];
                        long last = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - last >= 300) {
                                last = now;
                                loading(total, current);
                            }
                        }
                    }
                    loading(total, current);
                    succeed(target);
                }
            } catch (IOException | IllegalArgumentException e) {
                String msg = String.valueOf(e.getMessage());
                post(() -> callback.onFailure(new HttpException(msg, e), msg));
            }
        }

        private void loading(long total, long current) {
            post(() -> callback.onLoading(total, current, false));
        }

        private void succeed(File file) {
            post(() -> callback.onSuccess(new ResponseInfo<>(file)));
        }
    }
}
