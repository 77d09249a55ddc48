// Replacement for library xUtils 2 (com.lidroid.xutils, not served): the handle of a running
// request.
package com.lidroid.xutils.http;

public abstract class HttpHandler<T> {

    /** Stops the request; its callback gets nothing more. */
    public abstract void cancel();
}
