// Stand-in for the sign-in/sharing library's ThirdPartyUserInfo: the profile a sign-in hands back.
package com.third.loginshare.entity;

public class ThirdPartyUserInfo {
    public String nickName;
    public String avatar;
    /** The app's sex code. */
    public int gender;
}
