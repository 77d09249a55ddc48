// Replacement for OkGo, the HTTP request library that SplashDataFetcher calls: the response handed to
// a callback: body() and the HTTP status code() (both null when no response came).
package com.lzy.okgo.model;

/**
 * OkGo's Response also carries headers, the exception and isSuccessful(); this one holds only body
 * and code.
 */
public final class Response<T> {

    private final T body;
    private final Integer code;

    public Response(T body, Integer code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public Integer code() {
        return code;
    }
}
