// Replacement for library xUtils 2 (com.lidroid.xutils, not served): the outcome of a finished
// request (for a download, the file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
