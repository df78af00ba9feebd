/*
 * Result of UrlParser: the link's scheme, host and path, the parameter object filled from its
 * query, and a flag set false when any check fails.
 */
package com.elberel.funchat.url;

/**
 * @Description: 页面链接解析结果
 */
public class UrlData<T> {
    public String protocol;//协议：https等
    public String host;//服务器地址
    public String action;//服务器的功能模块，/xxx/xxx类型

    public T data;//解析的到的数据。

    public boolean isParseOk = true;

    @Override
    public String toString() {
        return "UrlData{" +
                "protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", action='" + action + '\'' +
                ", data=" + data +
                ", isParseOk=" + isParseOk +
                '}';
    }
}
