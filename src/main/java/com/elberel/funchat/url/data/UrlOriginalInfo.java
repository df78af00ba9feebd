package com.elberel.funchat.url.data;

/**
 * @Description: 下载原始分享的对应的参数
 */
public class UrlOriginalInfo {
    /**
     * Each field is filled from the query parameter of the same name.
     */
    public String version;//版本
    public String src_type;//是由哪个手机类型点击分享的链接
    public String lesson_id;//"课程id",
}
