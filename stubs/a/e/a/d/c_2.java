// Replacement for the HTTP request library that SplashDataFetcher calls under obfuscated names
// (a.e.a.*): the callback of a request with a text body, called on the main thread.
package a.e.a.d;

import a.e.a.j.d;

public abstract class c_2 {

    /** A 2xx response; its body as text. */
    public abstract void onSuccess(d<String> response);

    /** No response, or one that is not 2xx. */
    public void onError(d<String> response) {
    }
}
