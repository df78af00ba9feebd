// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the HTTP failure that
// RequestCallBack.onFailure receives.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code, or 0 when no response came (connection or I/O failure). */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
