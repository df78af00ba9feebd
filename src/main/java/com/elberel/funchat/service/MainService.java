/*
 * Keeps the app logged in to the Cyvabex service while this Service runs, through
 * CyvabexLoginControl. onStartCommand either logs in or, for the relogin start reason, logs out
 * first and lets onLogoutCyvabexEnd log in again. The needLogin flag is shared by the start path,
 * two local broadcast receivers, the retry thread from onLoginCyvabexFail, and onDestroy. It is
 * set when a login is requested, cleared on success or destroy, and checked by every relogin path
 * first. Each login result also starts UploadLogService without toasts.
 */
package com.elberel.funchat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.base.log.AppLog;
import com.base.log.task.LOG_OUTPUT_TYPE;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.cyvabex.init.ILoginCyvabexListener;
import com.elberel.funchat.cyvabex.init.ILogoutCyvabexListener;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.main.MainActivity;

/**
 * Keeps the Cyvabex login alive while the service runs. It retries after a failure and on the
 * network-connected or force-login broadcasts.
 */
public class MainService extends Service implements ILoginCyvabexListener, ILogoutCyvabexListener {
    private static final String TAG = "MainService";

    public static final String ACTION_TX_LOGIN_SUCCESS = "action_tx_has_login";

    public static final int START_REASON_NORMAL = 1;
    public static final int START_REASON_RELOGIN_CYVABEX = 2;
    /**
     * 来源：1.预先启动，2.logout，重新登录
     */
    public static final String KEY_START_REASON = "startReason";

    /**
     * Kept from the latest start; onLogoutCyvabexEnd reads it to decide whether a finished logout
     * is followed by a login.
     */
    private int startReason = START_REASON_NORMAL;

    private CyvabexLoginControl mCyvabexLoginControl;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Read and written from the main thread and from retry threads; it is true from a login
     * request until success or onDestroy.
     */
    private boolean needLogin;
    /**
     * Delay in milliseconds before a failed login is retried: 15 * 1000 = 15000.
     */
    private static final long RE_LOGIN_CYVABEX_PERIOD = 15 *1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d(FunChatApplication.getInstance(), TAG, "onStartCommand..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        // A null intent, as when the system restarts the service, skips reading the reason. The
        // previous startReason is then kept and a normal login follows.
        if (intent != null) {
            startReason = intent.getIntExtra(KEY_START_REASON, START_REASON_NORMAL);
            AppLog.d(FunChatApplication.getInstance(), TAG, "onStartCommand..startReason:" + startReason, LOG_OUTPUT_TYPE.FILE_LOGCAT);
            //重登录逻辑
            if (startReason == START_REASON_RELOGIN_CYVABEX) {
                AppLog.d(FunChatApplication.getInstance(), TAG, "onStartCommand..mCyvabexLoginControl logout..:" + startReason, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                needLogin = true;
                // After this logout ends, onLogoutCyvabexEnd logs in again because startReason is
                // the relogin reason.
                mCyvabexLoginControl.logout();
                return super.onStartCommand(intent, flags, startId);
            }
        }
        needLogin = true;
        AppLog.d(FunChatApplication.getInstance(), TAG, "onStartCommand..mCyvabexLoginControl login..:" + startReason, LOG_OUTPUT_TYPE.FILE_LOGCAT);
        // The account comes from the UID and UCID stored in Prefs, read anew on each login. Every
        // relogin in this class uses the same expression.
        mCyvabexLoginControl.login(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        AppLog.d(FunChatApplication.getInstance(), TAG, "onCreate..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        // onDestroy unregisters each receiver set registered in this method, so every registration
        // here has a matching removal.
        mCyvabexLoginControl = new CyvabexLoginControl(this, this, this);
        mCyvabexLoginControl.registerReceivers();
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Both broadcasts relogin with the account login uses, but only while a login is
                // still needed.
                if ("com.elberel.funchat.action.network_connected".equals(intent.getAction())) {
                    if (needLogin) {
                        mCyvabexLoginControl.reLogin(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
                    }
                } else if ("com.elberel.funchat.action.loginCyvabex".equals(intent.getAction())) {
                    AppLog.d(FunChatApplication.getInstance(), TAG, "onReceive ACTION_FORCE_LOGIN_CYVABEX..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                    if (needLogin) {
                        mCyvabexLoginControl.reLogin(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
                    }
                }
            }
        };
        // Both filters go to one receiver on LocalBroadcastManager, so only in-process local
        // broadcasts reach it. The single unregisterReceiver call in onDestroy removes both.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        bManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.elberel.funchat.action.network_connected"));
        bManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.elberel.funchat.action.loginCyvabex"));
        ChatControl.getInstance().registerReceivers(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLog.e(FunChatApplication.getInstance(), TAG, "onDestroy..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        if (mCyvabexLoginControl != null) {
            // Cleared before the logout, so neither onLogoutCyvabexEnd nor a sleeping retry thread
            // logs in again.
            needLogin = false;
            mCyvabexLoginControl.logout();
            AppLog.e(FunChatApplication.getInstance(), TAG, "onDestroy,logout..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
            mCyvabexLoginControl.unregisterReceivers();
        }
        ChatControl.getInstance().unregisterReceivers(this);
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(MainService.this).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoginCyvabexSuccess() {
        // Cleared first so that pending retry threads and later broadcasts skip their relogin.
        needLogin = false;
        AppLog.d(FunChatApplication.getInstance(), TAG, "onLoginCyvabexSuccess..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        ChatControl.getInstance().requestMsgs(this);
        startService(UploadLogService.createIntent(this, false));
    }

    @Override
    public void onLoginCyvabexFail(int errorCode) {
        startService(UploadLogService.createIntent(this, false));
        AppLog.d(FunChatApplication.getInstance(), TAG, "onLoginCyvabexFail..errorCode:"+errorCode, LOG_OUTPUT_TYPE.FILE_LOGCAT);
        // The retry sleeps on its own thread so the callback's thread is not blocked. needLogin is
        // checked before and after the sleep, so a success or onDestroy within the 15 seconds
        // cancels the relogin.
        new Thread() {
            @Override
            public void run() {
                if (needLogin) {
                    try {
                        Thread.sleep(RE_LOGIN_CYVABEX_PERIOD);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (needLogin) {
                        AppLog.d(FunChatApplication.getInstance(), TAG, "reLogin..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
                        mCyvabexLoginControl.reLogin(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
                    }
                }
            }
        }.start();
    }

    @Override
    public void onLogoutCyvabexEnd(int code) {
        AppLog.d(FunChatApplication.getInstance(), TAG, "onLogoutCyvabexEnd..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
        // 1: the account was taken offline by a login elsewhere
        if (code == CyvabexLoginControl.CODE_BE_OFFLINE) {
            AppLog.d(FunChatApplication.getInstance(), TAG, "onLogoutCyvabexEnd,CODE_BE_OFFLINE..", LOG_OUTPUT_TYPE.FILE_LOGCAT);
            // Being taken offline only sends the other-device-login broadcast application-wide and
            // returns, with no relogin whatever needLogin holds.
            FunChatApplication.getInstance().sendBroadcast(new Intent(MainActivity.ACTION_ACCOUNT_OTHER_DEVICE_LOGIN));
            return;
        } else {
            // A logout that ends with any other code logs in again only when a relogin start asked
            // for it and nothing has cleared needLogin. onDestroy's own logout therefore ends here
            // without a login.
            if (needLogin && startReason == START_REASON_RELOGIN_CYVABEX) {
                AppLog.d(FunChatApplication.getInstance(), TAG, "onLogoutCyvabexEnd..mCyvabexLoginControl login..:" + startReason, LOG_OUTPUT_TYPE.FILE_LOGCAT);
                mCyvabexLoginControl.login(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
            }
        }
    }
}
