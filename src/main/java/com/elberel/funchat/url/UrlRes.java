/*
 * Generic parse result: a payload plus a success flag, true by default.
 */
package com.elberel.funchat.url;

/**
* @Description: 解析的响应
*/
public class UrlRes<T> {
    public boolean isParseOk = true;

    public T data;
}
