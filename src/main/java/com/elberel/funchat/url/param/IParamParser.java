package com.elberel.funchat.url.param;

import com.elberel.funchat.url.UrlRes;

/**
 * 解析标准url中的参数信息
 */
public interface IParamParser {

    /**
     * 解析参数 返回解析成功的数据
     * @param url
     * @param dataObj 接收解析数据封装的对象
     * */
    <T> UrlRes<T> parse(String url, T dataObj);
}
