/*
 * Receives UrlParser results: the action and its filled data, or an error code with the URL.
 */
package com.elberel.funchat.url.parse;

public interface IUrlParseCallback {
    int ERROR_NOT_NICETALKSTUDENTAPI = -1;//不是nicetalkstudentapi类型的url
    int ERROR_DEFAULT = -2;//未知错误

    void onSuccess(String action, Object urlData);
    void onFail(int errorCode, String url);
}
