// Stand-in for the sign-in/sharing library's TencentHelper (QQ sign-in and sharing). QQ is not
// installed: sign-in answers onAuthFailed, sharing onShareFailed; no answer comes back from QQ.
package com.third.loginshare;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.third.loginshare.entity.ShareEntity;
import com.third.loginshare.entity.ThirdPartyUserInfo;
import com.third.loginshare.interf.IAuthCallBack;
import com.third.loginshare.interf.IShareCallBack;

public class TencentHelper {
    private static final TencentHelper sInstance = new TencentHelper();

    private IAuthCallBack<ThirdPartyUserInfo> mAuthCallBack;

    /** Hears QQ's answer to a sign-in, which never holds a profile here: passed on as a failure. */
    public final IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (mAuthCallBack != null) {
                mAuthCallBack.onAuthFailed(ThirdApps.ERR_NOT_INSTALLED, "QQ is not installed");
            }
        }

        @Override
        public void onCancel() {
            if (mAuthCallBack != null) {
                mAuthCallBack.onAuthFailed(ThirdApps.ERR_NOT_INSTALLED, "QQ sign-in cancelled");
            }
        }
    };

    public static TencentHelper getInstance() {
        return sInstance;
    }

    public void sendAuthRequest(Activity activity, IAuthCallBack<ThirdPartyUserInfo> callBack) {
        mAuthCallBack = callBack;
        ThirdApps.notSignedIn(callBack, "QQ");
    }

    public void share(Activity activity, ShareEntity entity, IShareCallBack callBack) {
        ThirdApps.notShared(callBack, "QQ");
    }

    public void shareQZone(Activity activity, ShareEntity entity, IShareCallBack callBack) {
        ThirdApps.notShared(callBack, "QZone");
    }

    /** Nothing was sent to QQ, so there is no answer to read. */
    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
    }
}
