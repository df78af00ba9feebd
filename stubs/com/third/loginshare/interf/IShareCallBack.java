// Stand-in for the sign-in/sharing library's IShareCallBack: a share's answer.
package com.third.loginshare.interf;

public interface IShareCallBack {
    void onShareSuccess();

    void onShareFailed(int code, String message);

    void onShareCancel();
}
