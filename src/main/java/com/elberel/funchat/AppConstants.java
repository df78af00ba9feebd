/*
 * Holds the web addresses the app opens: two fixed pages, plus a user agreement page whose path is
 * appended to BuildConfig.API_URL.
 */
package com.elberel.funchat;

public class AppConstants {

    /*隐私保护协议*/
    public static final String PRIVACY_PROTECT_PROTOCOL = "https://cwap.dubbing.example/fzPrivacyProtection";

    /*权限说明*/
    public static final String PERMISSION_DESC = "https://wapcdn.dubbing.example/app/guide/index.html?device=lw";

    /*用户协议*/
    public static final String USE_PROTOCOL = BuildConfig.API_URL + "/user/agreement";
}
