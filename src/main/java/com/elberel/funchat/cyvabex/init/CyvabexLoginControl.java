/*
 * Logs in to and out of the Cyvabex SDK for one account, shaped "ql_<lid>_<ucid>", and passes the
 * results to the two listener interfaces. MtcApi.login and MtcApi.logout only report whether the
 * request was accepted; the final outcome comes later as local broadcasts. The receiver that
 * registerReceivers installs turns those broadcasts into listener calls, so it must be registered
 * before login or logout. The same receiver answers the SDK's authorization challenge: it reads a
 * nonce, asks the app server for a signature through getAuthSign, and hands the signature back to
 * the SDK.
 */
package com.elberel.funchat.cyvabex.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.base.log.task.LOG_OUTPUT_TYPE;
import com.bugtags.library.Bugtags;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.TxSign;
import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * cyvabex 的登录、登出控制
 */
public class CyvabexLoginControl {
    /**
     * Drives the Cyvabex login and logout. The SDK reports the final results as local broadcasts,
     * so registerReceivers must run before login or logout.
     */
    private static final String TAG = "CyvabexLoginControl";
    //   登出justalk 成功
    public static final int CODE_LOGOUT_SUCCESS = 2;
    //  被登出 cyvabex
    public static final int CODE_BE_OFFLINE = 1;
    // 登录调用失败
    public static final int ERR_CODE_LOGIN_BACK_FAIL = 3;
    //    登录失败，账号为空
    public static final int ERR_CODE_LOGIN_ACCOUNT_ERROR = 4;
    /**
     * Passed as liveType by getQlCyvabexAccount.
     */
    public static final int WITCH_QL = 1;
    /**
     * The same prefix is written literally in getCyvabexAccount, so keep the two equal.
     */
    public static final String CYVABEX_QL_PRE = "ql_";
    /**
     * One receiver serves all eight actions; it is non-null only between registerReceivers and
     * unregisterReceivers.
     */
    private BroadcastReceiver mReceiver;
    private Context mContext;
    /**
     * Nonce from the latest authorization-required broadcast. It is kept between broadcasts, so if
     * parsing fails before it is reassigned, getAuthSign is sent the earlier nonce, or null on the
     * first challenge.
     */
    private String mNonce;
    private ILoginCyvabexListener mLoginListener;
    private ILogoutCyvabexListener mLogoutListener;

    /**
     * Either listener may be null; every callback site checks for null before calling it.
     */
    public CyvabexLoginControl(Context context, ILoginCyvabexListener loginListener, ILogoutCyvabexListener logoutListener) {
        this.mLoginListener = loginListener;
        mLogoutListener = logoutListener;
        this.mContext = context;
    }

    /**
     * 生成 cyvabex 账号，格式为 ql_lid_ucid
     *
     * @return lid 或 ucid 为 0 时返回 null
     */
    private static String getCyvabexAccount(int liveType, int lid, int ucid) {
        //  判断未登录进行的
        if (ucid == 0 || lid == 0) {
            // A zero id means no user is signed in. If a caller passes this null to reLogin,
            // TextUtils.isEmpty treats it as empty and ERR_CODE_LOGIN_ACCOUNT_ERROR is reported.
            return null;
        }
        // Example: lid 12 and ucid 345 give "ql_12_345".
        String account = "ql_" + lid + "_" + ucid;

        // Stores the account in Bugtags user data under "cyvabexId" each time an account is built,
        // so reports carry the current id.
        Bugtags.setUserData("cyvabexId", account);
        AppLog.d(TAG, "getCyvabexAccount:" + account);
        return account;
    }

    /**
     * Also called from the receiver with the stored UID and UCID when the SDK asks for
     * authorization.
     */
    public static String getQlCyvabexAccount(int lid, int ucid) {
        return getCyvabexAccount(CyvabexLoginControl.WITCH_QL, lid, ucid);
    }

    /**
     * Only logs and delegates, so login and reLogin take the same path.
     */
    public void login(String account) {
        AppLog.d(TAG, "login,account:" + account);
        reLogin(account);
    }

    /**
     * 重新登录
     *
     * @param account justalk账号
     */
    public synchronized void reLogin(String account) {
        // A null or empty account fails at once with code 4 and never reaches the SDK.
        if (TextUtils.isEmpty(account)) {
            if (null != mLoginListener) {
                mLoginListener.onLoginCyvabexFail(ERR_CODE_LOGIN_ACCOUNT_ERROR);
            }
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("key_app_key", mContext.getString(R.string.CyvaBexCloud_AppKey));
            profile.put("key_network_address", "http:router.justalkcloud.com:8080");
            // key_password is the current time in milliseconds, so each call sends a different
            // value. If any put throws, the exception is only printed and login goes on with the
            // keys already set.
            profile.put("key_password", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 已退出时需要重新初始化
        if (MtcCli.Mtc_CliGetState() == -3) {
            // Reinitializes with the application instance rather than mContext, so a control built
            // on an Activity context still initializes the SDK at application scope.
            AppLog.d(FunChatApplication.getInstance(), TAG, "reLogin,MtcCli.Mtc_CliGetState():" + MtcCli.Mtc_CliGetState(), LOG_OUTPUT_TYPE.FILE_LOGCAT);
            CyvabexInitHelper.init(FunChatApplication.getInstance());
        }

        // True only means the request was accepted; success or failure arrives later as
        // MtcLoginOkNotification or MtcLoginDidFailNotification. reLogin and logout are
        // synchronized on this instance, so their SDK calls never overlap.
        boolean isLoginSuccess = MtcApi.login(account, profile);
        AppLog.d(FunChatApplication.getInstance(), TAG, "reLogin,MtcApi.login:" + isLoginSuccess, LOG_OUTPUT_TYPE.FILE_LOGCAT);
        if (isLoginSuccess) {
            AppLog.d(FunChatApplication.getInstance(), TAG, "reLogin,waitting..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        } else {
            // A rejected request is reported as code 3. A failure broadcast reports code 0 and an
            // empty account reports code 4, so listeners can tell the three apart.
            if (null != mLoginListener) {
                mLoginListener.onLoginCyvabexFail(ERR_CODE_LOGIN_BACK_FAIL);
            }
        }
    }

    /**
     * 登出，成功时结果通过广播回调
     */
    public synchronized void logout() {
        // ZOK means the request was accepted, and the result then comes as
        // MtcDidLogoutNotification, reported as code 2.
        int ret = MtcApi.logout();
        AppLog.d(FunChatApplication.getInstance(), TAG, "logout,ret:" + ret, LOG_OUTPUT_TYPE.FILE_LOGCAT);
        if (ret == MtcConstants.ZOK) {
            AppLog.d(FunChatApplication.getInstance(), TAG, "logout,waitting..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        } else {
            if (null != mLogoutListener) {
                // Any other return is reported at once with code 0, which is neither of the named
                // logout codes.
                mLogoutListener.onLogoutCyvabexEnd(0);
            }
        }
        AppLog.d(TAG,"logout,CyvabexInitHelper.terminate..");
        AppLog.d(TAG,"logout,CyvabexInitHelper.init..");
    }

    /**
     * 登录成功
     */
    private void loginOk() {
        AppLog.d(FunChatApplication.getInstance(), TAG, "loginOk..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        if (null != mLoginListener) {
            mLoginListener.onLoginCyvabexSuccess();
        }
        // Applied after every successful login, once the listener has been told.
        MtcCallDb.Mtc_CallDbSetResolutionControlMode(1);
    }

    /**
     * @param errCode 自定义的错误码，用于区分什么情况下出现的错误，如果是MTC的错误代码则需要把mtc的error code 对应下来
     */
    private void loginFailed(int errCode) {
        AppLog.d(FunChatApplication.getInstance(), TAG, "loginFailed..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        if (null != mLoginListener) {
            mLoginListener.onLoginCyvabexFail(errCode);
        }
    }

    /**
     * @param errCode 自定义的错误码，用于区分什么情况下	出现的错误，如果是MTC的错误代码则需要把mtc的error code 对应下来
     */
    private void logoutEnd(int errCode) {
        if (null != mLogoutListener) {
            mLogoutListener.onLogoutCyvabexEnd(errCode);
        }
    }

    /**
     * 注册广播，统一可在这里处理
     */
    public void registerReceivers() {
        // Call once for each unregisterReceivers: every call replaces mReceiver, and
        // unregisterReceivers removes only the current one.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.d(FunChatApplication.getInstance(), TAG, "onReceive..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                // A null intent is ignored without calling any listener.
                if (null == intent) {
                    return;
                }
                if ("MtcLoginOkNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcLoginOkNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    loginOk();
                } else if ("MtcLoginDidFailNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcLoginDidFailNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    // A login failure from the SDK is always reported as 0, not as an MTC error
                    // code.
                    loginFailed(0);
                } else if ("MtcDidLogoutNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcDidLogoutNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    AppLog.d(TAG,"MtcDidLogoutNotification..");
                    // A completed logout that this class requested maps to CODE_LOGOUT_SUCCESS
                    // (2).
                    logoutEnd(CODE_LOGOUT_SUCCESS);
                } else if ("MtcLogoutedNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcLogoutedNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    // MtcLogoutedNotification maps to CODE_BE_OFFLINE (1), which lets listeners
                    // tell a forced logout from a requested one.
                    logoutEnd(CODE_BE_OFFLINE);
                } else if ("MtcLoginPasswordNotification".equals(intent.getAction())) {
                    // Only logged; no listener is called.
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcLoginPasswordNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                } else if ("MtcUeAuthorizationRequireNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcUeAuthorizationRequireNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    try {
                        // extra_info is expected to be a JSON object holding MtcUeUriKey and
                        // MtcUeAuthNonceKey. A null string, a non-object value or a missing key
                        // throws, and the catch below absorbs it.
                        String info = intent.getStringExtra("extra_info");
                        JSONObject jo = (JSONObject) new JSONTokener(info).nextValue();
                        String id = jo.getString("MtcUeUriKey");
                        AppLog.d(FunChatApplication.getInstance(), TAG, "MtcUeAuthorizationRequireNotification,id:" + id, LOG_OUTPUT_TYPE.FILE_LOGCAT);

                        mNonce = jo.getString("MtcUeAuthNonceKey");
                        AppLog.d(FunChatApplication.getInstance(), TAG, "MtcUeAuthorizationRequireNotification,nonce:" + mNonce, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.d(FunChatApplication.getInstance(), TAG, "MtcUeAuthorizationRequireNotification,Exception..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    }

                    // Runs even when parsing failed, so the SDK always gets a reply. The account
                    // is rebuilt from Prefs and is null if the UID or UCID is 0.
                    getAuthSign(mNonce, getQlCyvabexAccount(Prefs.getInstance().getUID(),
                            Prefs.getInstance().getUCID()));
                } else if ("MtcUeAuthorizationExpiredNotification".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "MtcUeAuthorizationExpiredNotification..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    // An expired authorization triggers a refresh request.
                    MtcUe.Mtc_UeRefreshAuth();
                } else if ("MtcUeAuthorizationRefreshDidFailNotification".equals(intent.getAction())) {
                    AppLog.d(TAG, "MtcUeAuthorizationRefreshDidFailNotification..");
                    // A failed refresh triggers another refresh request, in the same way as
                    // expiry.
                    MtcUe.Mtc_UeRefreshAuth();
                }
            }
        };
        // Each action needs its own filter here to reach the branches above; an action handled in
        // onReceive without a filter is never delivered. LocalBroadcastManager only carries
        // broadcasts sent inside this process.
        LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(mContext);
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcLoginOkNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcLoginDidFailNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcDidLogoutNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcLogoutedNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcLoginPasswordNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcUeAuthorizationRequireNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcUeAuthorizationExpiredNotification"));
        bcm.registerReceiver(mReceiver, new IntentFilter("MtcUeAuthorizationRefreshDidFailNotification"));
    }


    /**
     * 向服务器获取签名并提交给 cyvabex 认证
     */
    private void getAuthSign(String nonce, String account) {
        // Sends the stored access token, the nonce and the account to the app server. Every
        // outcome ends in Mtc_UePromptAuthCode, so the SDK's challenge is always answered.
        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,nonce.." + nonce, LOG_OUTPUT_TYPE.FILE_LOGCAT);
        NetInterface.getInstance().getTxSign(
                Prefs.getInstance().getAccessToken(), nonce, account,
                new NetCallback.IGetTxSignCallback() {
                    @Override
                    public void onRequestFail(int requestCode) {
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onRequestFail..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                        // On request failure an empty string is passed as the auth code.
                        int ret = MtcUe.Mtc_UePromptAuthCode("");
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onSuccess..Mtc_UePromptAuthCode:" + ret, LOG_OUTPUT_TYPE.FILE_LOGCAT);

                    }

                    @Override
                    public void onResponseError(boolean netError, int requestCode, String errorDec) {
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onBackError errorDec..errorDec:" + errorDec, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                        // A response error is handled the same way as a request failure.
                        int ret = MtcUe.Mtc_UePromptAuthCode("");
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onSuccess..Mtc_UePromptAuthCode:" + ret, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    }

                    @Override
                    public void onSuccess(TxSign txSign) {
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onSuccess..txSign:" + txSign, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                        // The cyvabex_tls field of the server's answer is handed to the SDK as the
                        // auth code.
                        int ret = MtcUe.Mtc_UePromptAuthCode(txSign.cyvabex_tls);
                        // The return code from the SDK is logged only and is not checked.
                        AppLog.d(FunChatApplication.getInstance(), TAG, "getAuthSign,onSuccess..Mtc_UePromptAuthCode:" + ret, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    }
                });
    }


    /**
     * Does nothing when no receiver is registered. Clearing the field makes a second call a no-op,
     * and registerReceivers can run again.
     */
    public void unregisterReceivers() {
        if (null != mReceiver) {
            LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(mContext);
            bcm.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


}
