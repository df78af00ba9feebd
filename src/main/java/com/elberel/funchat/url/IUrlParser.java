package com.elberel.funchat.url;

/**
* @Description: 页面链接解析接口
*/
public interface IUrlParser<T> {
    /**
     * 解析Url链接
     * @param urlStr 链接字符串
     * @param parseDataType 指定生成的内容。需要object对象实例，将生成的内容填充到这个实例的字段中，与字段名字相同的参数值。如果没有，则不填充到字段中。
     * @return
     * @throws Exception
     */
    UrlData<T> parse(String urlStr, ParseDataType<T> parseDataType) throws Exception;

    /**
     * 只解析protocol，host和action的简单解析。
     * @param urlStr 链接字符串
     * @return
     * @throws Exception
     */
    UrlData simpleParse(String urlStr) throws Exception;
}
