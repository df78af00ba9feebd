// Part of the stand-in for the sign-in/sharing library (no class of the real library): the answers
// of an app that is not installed, posted on the main Looper as the real callbacks would come.
package com.third.loginshare;

import android.os.Handler;
import android.os.Looper;

import com.third.loginshare.entity.ThirdPartyUserInfo;
import com.third.loginshare.interf.IAuthCallBack;
import com.third.loginshare.interf.IShareCallBack;

final class ThirdApps {
    /** Code of onAuthFailed / onShareFailed when the app is not installed. */
    static final int ERR_NOT_INSTALLED = -1;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    static void notSignedIn(final IAuthCallBack<ThirdPartyUserInfo> callBack, final String appName) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onAuthFailed(ERR_NOT_INSTALLED, appName + " is not installed");
                }
            }
        });
    }

    static void notShared(final IShareCallBack callBack, final String appName) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onShareFailed(ERR_NOT_INSTALLED, appName + " is not installed");
                }
            }
        });
    }

    private ThirdApps() {
    }
}
