// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a finished response as
// RequestCallBack.onSuccess receives it.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final long contentLength;
    public final boolean resultFormCache;

    public ResponseInfo(T result, int statusCode, long contentLength, boolean resultFormCache) {
        this.result = result;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.resultFormCache = resultFormCache;
    }
}
