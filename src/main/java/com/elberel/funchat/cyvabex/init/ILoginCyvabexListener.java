/*
 * Receives the login outcome; failure codes are 0, ERR_CODE_LOGIN_BACK_FAIL or
 * ERR_CODE_LOGIN_ACCOUNT_ERROR.
 */
package com.elberel.funchat.cyvabex.init;

//  登入结果回调
public interface ILoginCyvabexListener {
    void onLoginCyvabexFail(int code);

    void onLoginCyvabexSuccess();
}
