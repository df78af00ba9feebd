package com.elberel.funchat.url;

/**
* @Description: 页面链接转意接口
*/
public interface IUrlInterface {
    /**
     * 解析分享点击内容
     * Callback的onSuccess会带有分享内容。
     * @param onClickShareUrl
     * @param shareOnclickCallback
     */
    void parseShareOnclick(String onClickShareUrl, UrlCallback.IShareOnclickParseCallback shareOnclickCallback);
}
