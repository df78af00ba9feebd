/*
 * Scheme, host and path of a parsed link, as filled by HeadParser; fields after the first failed
 * check stay null.
 */
package com.elberel.funchat.url.head;

/**
 * @Description: 解析来的URL链接的heads数据
 */
public class UrlHeadData {
    public String protocol;//协议：https等
    public String host;//服务器地址
    public String action;//服务器的功能模块，/xxx/xxx类型
    @Override
    public String toString() {
        return "UrlHeadData{" +
                "protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
