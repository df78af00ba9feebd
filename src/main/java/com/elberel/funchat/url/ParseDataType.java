package com.elberel.funchat.url;

/**
* @Description: 指定解析生成的数据类型
*/
public class ParseDataType<T> {
    //需要的数据对象实例，重而填充到这个数据对象实例的参数当中。
    //只有与实例字段同名的参数（不管值是否为空），才填充到实例当中
    public T object = null;
}
