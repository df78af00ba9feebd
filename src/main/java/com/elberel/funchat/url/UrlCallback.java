/*
 * Callback types for URL parsing results: a shared failure method, a typed success method, and a
 * share form bound to InviteShareInfo.
 */
package com.elberel.funchat.url;

import com.elberel.funchat.url.data.InviteShareInfo;

/**
 * @Description: 页面链接解析回调
 */
public class UrlCallback {
    public interface IBaseCallback{
        //解析失败
        void onParseError();
    }

    //仅用于参数解析成功的回调
    public interface ICommonCallback<T> extends IBaseCallback{
        void onSuccess(T t);
    }

    public interface IShareOnclickParseCallback extends ICommonCallback<InviteShareInfo> {

    }
}
