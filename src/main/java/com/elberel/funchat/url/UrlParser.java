/*
 * Splits a link into scheme, host and path with android.net.Uri and, in parse, copies query
 * parameters into a caller-supplied object by matching parameter names to field names through
 * reflection. Both methods run the same chain of checks and return early with isParseOk false at
 * the first failure, so callers must test that flag. simpleParse stops after the path and fills no
 * data.
 */
package com.elberel.funchat.url;

import android.net.Uri;
import android.text.TextUtils;

import com.base.log.AppLog;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * @Description: 页面链接解析接口实现
 */
public class UrlParser<T> implements IUrlParser<T> {

    private static final String TAG = "UrlParser";
    @Override
    public UrlData<T> parse(String urlStr, ParseDataType<T> parseDataType) {
        UrlData<T> urlData = new UrlData<>();
        if(parseDataType == null || parseDataType.object == null){
            AppLog.e(TAG,"parse,parseDataType error.");
            urlData.isParseOk = false;
            return urlData;
        }
        if(TextUtils.isEmpty(urlStr)){
            AppLog.e(TAG,"parse,urlStr error.");
            urlData.isParseOk = false;
            return urlData;
        }
        Uri uri = Uri.parse(urlStr);
        if(uri == null){
            AppLog.e(TAG,"parse,uri error.");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.protocol = uri.getScheme();
        if(TextUtils.isEmpty(urlData.protocol)){
            AppLog.e(TAG,"parse,protocol error.");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.host = uri.getHost();
        // A link with no authority, such as nicetalk:onclick_share, has no host and is rejected
        // here.
        if(TextUtils.isEmpty(urlData.host)){
            AppLog.d(TAG, "parse page == null");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.action = uri.getPath();

        // data is set before the field checks, so a link without query parameters still succeeds
        // and returns the object unchanged.
        urlData.data = parseDataType.object;
        //按字段名把同名的链接参数装入返回对象
        Field[] fields = parseDataType.object.getClass().getDeclaredFields();
        // getDeclaredFields covers only fields declared by the object's own class, so superclass
        // fields are never filled.
        if (fields == null || fields.length == 0) {
            AppLog.d(TAG, "parseUri,T has no field..");
            return urlData;
        }
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null || paramNames.size() == 0) {
            AppLog.d(TAG, "parseUri paramNames == null");
            return urlData;
        }

        try {
            for (Field field : fields) {
                String fieldName = field.getName();
                AppLog.d(TAG, "parseUri,field name:" + fieldName);
                // Only names present in the query are written; a parameter given as share_title=
                // sets the field to an empty string, and fields with no matching parameter keep
                // their prior values. For example ?share_title=Hi&x=1 sets share_title to Hi and
                // ignores x.
                if (paramNames.contains(fieldName)) {
                    String fieldValue = uri.getQueryParameter(fieldName);
                    // setAccessible lets non-public fields be written too; each value is the
                    // decoded first occurrence of the parameter, stored as a String.
                    field.setAccessible(true);
                    field.set(urlData.data, fieldValue);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            urlData.isParseOk = false;
            return urlData;
        }

        return urlData;
    }

    @Override
    public UrlData simpleParse(String urlStr) throws Exception {
        UrlData urlData = new UrlData();
        if(TextUtils.isEmpty(urlStr)){
            AppLog.e(TAG,"parse,urlStr error.");
            urlData.isParseOk = false;
            return urlData;
        }
        Uri uri = Uri.parse(urlStr);
        if(uri == null){
            AppLog.e(TAG,"parse,uri error.");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.protocol = uri.getScheme();
        if(TextUtils.isEmpty(urlData.protocol)){
            AppLog.e(TAG,"parse,protocol error.");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.host = uri.getHost();
        if(TextUtils.isEmpty(urlData.host)){
            AppLog.d(TAG, "parse page == null");
            urlData.isParseOk = false;
            return urlData;
        }
        urlData.action = uri.getPath();
        return urlData;
    }
}
