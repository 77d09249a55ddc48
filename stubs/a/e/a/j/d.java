// Replacement for the HTTP request library that SplashDataFetcher calls under obfuscated names
// (a.e.a.*): the response handed to a callback: a() the body, b() the HTTP status code (both null
// when no response came).
package a.e.a.j;

public final class d<T> {

    private final T body;
    private final Integer code;

    public d(T body, Integer code) {
        this.body = body;
        this.code = code;
    }

    public T a() {
        return body;
    }

    public Integer b() {
        return code;
    }
}
