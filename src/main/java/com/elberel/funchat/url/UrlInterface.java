/*
 * Parses a share-click link into an InviteShareInfo off the main thread and reports back on it.
 * parseShareOnclick ignores a null callback, then on a new thread creates a fresh InviteShareInfo
 * and lets UrlParser fill its fields from same-named query parameters. It accepts the result only
 * if parsing succeeded and the host equals ACTION_ONCLICK_SHARE. One callback is posted to the
 * main looper: onSuccess with the filled object, or onParseError for a rejected link or any
 * exception.
 */
package com.elberel.funchat.url;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.url.data.InviteShareInfo;

/**
* @Description: 页面链接转意接口
*/
public class UrlInterface implements IUrlInterface {
    public static final String HEAD_PROTOCOL = "nicetalk";
    public static final String ACTION_ONCLICK_SHARE = "onclick_share";
    private static final String TAG = "UrlInterface";
    private static UrlInterface mInstance = null;

    private UrlInterface() {

    }

    public static UrlInterface getInstance() {
        if (mInstance == null) {
            mInstance = new UrlInterface();
        }
        return mInstance;
    }

    @Override
    public void parseShareOnclick(final String onClickShareUrl,
                                  final UrlCallback.IShareOnclickParseCallback shareOnclickCallback) {
        // Returning before the thread starts avoids parsing work whose result nobody would
        // receive.
        if (shareOnclickCallback == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                IUrlParser parser = new UrlParser<InviteShareInfo>();
                try {
                    ParseDataType<InviteShareInfo> dataType = new ParseDataType<InviteShareInfo>();
                    // A new object per call keeps concurrent clicks from sharing one result
                    // instance.
                    dataType.object = new InviteShareInfo();
                    UrlData<InviteShareInfo> urlData = parser.parse(onClickShareUrl, dataType);
                    if (urlData == null || !urlData.isParseOk || TextUtils.isEmpty(urlData.host) || !ACTION_ONCLICK_SHARE.equals(urlData.host)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                shareOnclickCallback.onParseError();
                            }
                        });
                    } else {
                        AppLog.d(TAG, "parseShareOnclick,urlData:" + urlData);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                shareOnclickCallback.onSuccess(urlData.data);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            shareOnclickCallback.onParseError();
                        }
                    });
                }
                super.run();
            }
        }.start();
    }


}
