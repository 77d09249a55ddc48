// Replacement for library xUtils 2 (com.lidroid.xutils, not served): the error a failed request
// reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
