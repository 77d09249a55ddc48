// Replacement for the HTTP request library that SplashDataFetcher calls under obfuscated names
// (a.e.a.*): an OkHttp interceptor that logs each request and response (line, form body, status
// and body) through java.util.logging under a tag, once a(a_3.BODY) is set.
package a.e.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public final class a_2 implements Interceptor {

    /** What is logged. */
    public enum a_3 {
        BODY
    }

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final Logger logger;
    private a_3 printLevel;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel != a_3.BODY) {
            return chain.proceed(request);
        }
        logger.log(level, "--> " + request.method() + " " + request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(level, buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        logger.log(level, "<-- " + response.code() + " " + response.request().url());
        logger.log(level, response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
