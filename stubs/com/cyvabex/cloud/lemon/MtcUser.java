// Stand-in for the video-call SDK's MtcUser: user URIs of the form "[username:<id>@cyvabex.cloud]".
package com.cyvabex.cloud.lemon;

import android.text.TextUtils;

public final class MtcUser {
    public static final int EN_MTC_USER_ID_PHONE = 1;
    public static final int EN_MTC_USER_ID_EMAIL = 2;
    public static final int EN_MTC_USER_ID_USERNAME = 3;

    private static final String DOMAIN = "@cyvabex.cloud]";

    public static String Mtc_UserFormUri(int type, String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String kind = type == EN_MTC_USER_ID_PHONE ? "phone" : type == EN_MTC_USER_ID_EMAIL ? "email" : "username";
        return "[" + kind + ":" + id + DOMAIN;
    }

    public static String Mtc_UserGetId(String uri) {
        if (uri == null) {
            return null;
        }
        int start = uri.indexOf(':');
        int end = uri.lastIndexOf('@');
        if (!uri.startsWith("[") || start < 0 || end <= start) {
            return null;
        }
        return uri.substring(start + 1, end);
    }
}
