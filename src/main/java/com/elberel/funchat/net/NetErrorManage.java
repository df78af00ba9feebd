/*
 * Turns a numeric request error code into a localized message, reading string resources through
 * the application instance; 0, 1, 2 and 500 each get their own text, and any other code gets a
 * generic failure text.
 */
package com.elberel.funchat.net;

import android.content.Context;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

/**
 * 网络请求错误码集中处理
 */

public class NetErrorManage {

    public static String getErrStr(int errCode) {
        String errStr;
        Context context = FunChatApplication.getInstance();

        switch (errCode) {
            case 0:
                errStr = context.getString(R.string.request_timeout);
                break;
            case 1:
                errStr = context.getString(R.string.server_back_null);
                break;
            case 500:
                errStr = context.getString(R.string.server_excption);
                break;
            case 2:
                errStr = context.getString(R.string.parse_error);
                break;
            default:
                // Example: 401 gives the request_fail string with 401 appended directly, with no
                // separator added.
                errStr = context.getString(R.string.request_fail)+ errCode;
                break;
        }
        return errStr;

    }

}
