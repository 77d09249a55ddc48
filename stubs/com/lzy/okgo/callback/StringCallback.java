// Replacement for OkGo, the HTTP request library that SplashDataFetcher calls: the callback of a
// request with a text body, called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's callback also has onStart, onFinish and progress methods; this one has none.
 */
public abstract class StringCallback {

    /** A 2xx response; its body as text. */
    public abstract void onSuccess(Response<String> response);

    /** No response, or one that is not 2xx. */
    public void onError(Response<String> response) {
    }
}
