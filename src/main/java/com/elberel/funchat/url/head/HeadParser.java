/*
 * Extracts only the scheme, host and path of a link, wrapped in a UrlRes whose data is always a
 * non-null UrlHeadData. The checks run in order (empty string, null Uri, missing scheme, missing
 * host), and the first failure sets isParseOk false and returns, leaving later fields null. For
 * example nicetalk:share has a scheme but no host, so protocol is set while host and action stay
 * null.
 */
package com.elberel.funchat.url.head;

import android.net.Uri;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.url.UrlRes;

/**
* @Description: 解析URL的heads的实现
*/
public class HeadParser implements IHeadParser {
    private static final String TAG = HeadParser.class.getSimpleName();

    @Override
    public UrlRes<UrlHeadData> parse(String urlStr) {
        UrlRes<UrlHeadData> urlHeadDataUrlRes = new UrlRes<>();
        UrlHeadData urlHeadData  = new UrlHeadData();
        urlHeadDataUrlRes.data = urlHeadData;

        if (TextUtils.isEmpty(urlStr)) {
            AppLog.e(TAG, "parse,urlStr error.");
            urlHeadDataUrlRes.isParseOk = false;
            return urlHeadDataUrlRes;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri == null) {
            AppLog.e(TAG, "parse,uri error.");
            urlHeadDataUrlRes.isParseOk = false;
            return urlHeadDataUrlRes;
        }
        urlHeadData.protocol = uri.getScheme();
        if (TextUtils.isEmpty(urlHeadData.protocol)) {
            AppLog.e(TAG, "parse,protocol error.");
            urlHeadDataUrlRes.isParseOk = false;
            return urlHeadDataUrlRes;
        }
        urlHeadData.host = uri.getHost();
        if (TextUtils.isEmpty(urlHeadData.host)) {
            AppLog.d(TAG, "parse page == null");
            urlHeadDataUrlRes.isParseOk = false;
            return urlHeadDataUrlRes;
        }
        urlHeadData.action = uri.getPath();
        return urlHeadDataUrlRes;
    }
}
