// Replacement for OkGo, the HTTP request library that SplashDataFetcher calls: an OkHttp
// interceptor that logs each request and response (line, form body, status and body) through
// java.util.logging under a tag, once setPrintLevel(Level.BODY) is set.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public final class HttpLoggingInterceptor implements Interceptor {

    /** What is logged. */
    public enum Level {
        /**
         * OkGo also has NONE, BASIC and HEADERS; here only BODY exists.
         */
        BODY
    }

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final Logger logger;
    private Level printLevel;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level printLevel) {
        this.printLevel = printLevel;
    }

    public void setColorLevel(java.util.logging.Level colorLevel) {
        this.colorLevel = colorLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel != Level.BODY) {
            return chain.proceed(request);
        }
        // Unlike OkGo at the BODY level, request and response headers are never logged here.
        logger.log(colorLevel, "--> " + request.method() + " " + request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(colorLevel, buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + response.request().url());
        logger.log(colorLevel, response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
