/*
 * Base parameters for page-jump links, version and src_type, extended by the course list and
 * school parameter classes.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 页面转跳的一般参数类
 */
public class CommonUrlInfo {
    public String version;//版本
    public String src_type;//是由哪个手机类型点击分享的链接
    @Override
    public String toString() {
        return "CommonUrlInfo{" +
                "version='" + version + '\'' +
                ", src_type='" + src_type + '\'' +
                '}';
    }
}
