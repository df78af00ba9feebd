/*
 * Contract for parsing just a link's scheme, host and path into a UrlRes.
 */
package com.elberel.funchat.url.head;

import com.elberel.funchat.url.UrlRes;

/**
 * @Description: 解析URL的heads的接口
 */
public interface IHeadParser {
    UrlRes<UrlHeadData> parse(String urlStr);
}
