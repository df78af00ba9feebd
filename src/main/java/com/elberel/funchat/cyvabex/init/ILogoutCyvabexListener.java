package com.elberel.funchat.cyvabex.init;

//  登出 cyvabex 结果回调
public interface ILogoutCyvabexListener {
    /**
     * code is CODE_LOGOUT_SUCCESS, CODE_BE_OFFLINE, or 0 when logout could not start.
     */
    void onLogoutCyvabexEnd(int code);
}
