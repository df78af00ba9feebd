/*
 * Fills a caller-supplied object from a URL's query string by reflection: each field declared
 * directly on the object's class whose name equals a query parameter is set to that parameter's
 * decoded value. A null object or an empty URL gives isParseOk false and no data; a class with no
 * fields or a URL with no query returns the object untouched.
 */
package com.elberel.funchat.url.param;

import android.net.Uri;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.url.UrlRes;

import java.lang.reflect.Field;
import java.util.Set;

public class ParamParser implements IParamParser {

    private static final String TAG = ParamParser.class.getSimpleName();

    @Override
    public <T> UrlRes<T> parse(String url, T dataObj) {
        UrlRes<T> urlRes = new UrlRes<>();
        if (dataObj == null) {
            AppLog.e(TAG, "parse,parseDataType error.");
            urlRes.isParseOk = false;
            return urlRes;
        }
        if (TextUtils.isEmpty(url)) {
            AppLog.e(TAG, "parse,urlStr error.");
            urlRes.isParseOk = false;
            return urlRes;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            AppLog.e(TAG, "parse,uri error.");
            urlRes.isParseOk = false;
            return urlRes;
        }

        urlRes.data = dataObj;
        // getDeclaredFields skips inherited fields, so only fields written on the class itself can
        // be filled.
        Field[] fields = dataObj.getClass().getDeclaredFields();
        if (fields == null || fields.length == 0) {
            AppLog.d(TAG, "parseUri,T has no field..");
            return urlRes;
        }

        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null || paramNames.size() == 0) {
            AppLog.d(TAG, "parseUri paramNames == null");
            return urlRes;
        }

        try {
            String fieldName;
            String paramValue;
            for (Field field : fields) {
                fieldName = field.getName();
                AppLog.d(TAG, "parseUri,field name:" + fieldName);
                if (paramNames.contains(fieldName)) {
                    paramValue = uri.getQueryParameter(fieldName);
                    field.setAccessible(true);
                    // set passes the raw String, so each matching field must be String-typed to
                    // accept it.
                    field.set(urlRes.data, paramValue);
                }
            }
        } catch (IllegalAccessException e) {
            // Fields already set before the failure keep their values in data.
            e.printStackTrace();
            urlRes.isParseOk = false;
        }

        return urlRes;
    }
}
