// Stand-in for the sign-in/sharing library's (com.third.loginshare) IAuthCallBack: a third-party sign-in's answer.
package com.third.loginshare.interf;

public interface IAuthCallBack<T> {
    void onAuthSuccess(String openId, T userInfo, String accessToken, String expiresIn);

    void onAuthFailed(int errorCode, String errorMsg);
}
