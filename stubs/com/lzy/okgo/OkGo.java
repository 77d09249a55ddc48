// Replacement for OkGo, the HTTP request library that SplashDataFetcher calls: post(url) builds a POST
// request with form fields, sent through OkHttp, whose result comes back on the main thread;
// getInstance().cancelTag(tag) cancels the requests sent with that tag.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final List<Call> calls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** A POST request to url. */
    public static <T> Post<T> post(String url) {
        return new Post<>(url);
    }

    /** Cancels the requests in flight that were sent with tag. */
    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private void track(Call call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    private void untrack(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    public static final class Post<T> {
        private final String url;
        private final List<String[]> fields = new ArrayList<>();
        private Object tag;
        private int retryCount;
        private boolean multipart;
        private OkHttpClient client;

        Post(String url) {
            this.url = url;
        }

        public Post<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Only NO_CACHE is known: the request always goes to the network. */
        public Post<T> cacheMode(CacheMode cacheMode) {
            return this;
        }

        /** How often a request that got no response is sent again. */
        public Post<T> retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /** Sends the fields as multipart/form-data instead of url-encoded. */
        public Post<T> isMultipart(boolean multipart) {
            this.multipart = multipart;
            return this;
        }

        /** Adds a form field; it replaces the fields of the same key unless replace is false. */
        public Post<T> params(String key, String value, boolean... replace) {
            if (replace.length == 0 || replace[0]) {
                for (int i = fields.size() - 1; i >= 0; i--) {
                    if (fields.get(i)[0].equals(key)) {
                        fields.remove(i);
                    }
                }
            }
            fields.add(new String[]{key, value});
            return this;
        }

        public Post<T> client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** Sends the request; callback hears of the result on the main thread. */
        public void execute(final StringCallback callback) {
            Request request = new Request.Builder().url(url).post(body()).tag(tag).build();
            // Without client(...), each request gets a new OkHttpClient; OkGo itself falls back to
            // the shared client set up through its init.
            OkHttpClient http = client != null ? client : new OkHttpClient();
            send(http.newCall(request), retryCount, callback);
        }

        private RequestBody body() {
            if (multipart) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String[] field : fields) {
                    builder.addFormDataPart(field[0], field[1]);
                }
                return builder.build();
            }
            FormBody.Builder builder = new FormBody.Builder();
            for (String[] field : fields) {
                builder.add(field[0], field[1]);
            }
            return builder.build();
        }

        private static void send(Call call, final int retriesLeft, final StringCallback callback) {
            INSTANCE.track(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    INSTANCE.untrack(call);
                    if (call.isCanceled()) {
                        return;
                    }
                    if (retriesLeft > 0) {
                        send(call.clone(), retriesLeft - 1, callback);
                        return;
                    }
                    deliver(callback, new Response<String>(null, null), false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    INSTANCE.untrack(call);
                    String body = null;
                    boolean read = true;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        read = false;
                    } finally {
                        response.close();
                    }
                    if (!call.isCanceled()) {
                        deliver(callback, new Response<>(body, response.code()), read && response.isSuccessful());
                    }
                }
            });
        }

        private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only onSuccess or onError is called; OkGo's onStart and onFinish callbacks are
                // never fired by this stub.
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            });
        }
    }
}
