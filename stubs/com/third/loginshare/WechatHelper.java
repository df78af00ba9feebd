// Stand-in for the sign-in/sharing library's WechatHelper (WeChat sign-in and sharing). WeChat is
// not installed: sign-in answers onAuthFailed, sharing onShareFailed, isWXAppInstalled false.
package com.third.loginshare;

import android.app.Activity;

import com.third.loginshare.entity.ShareEntity;
import com.third.loginshare.entity.ThirdPartyUserInfo;
import com.third.loginshare.interf.IAuthCallBack;
import com.third.loginshare.interf.IShareCallBack;

public class WechatHelper {
    private static final WechatHelper sInstance = new WechatHelper();

    public static WechatHelper getInstance() {
        return sInstance;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public void sendAuthRequest(Activity activity, IAuthCallBack<ThirdPartyUserInfo> callBack) {
        ThirdApps.notSignedIn(callBack, "WeChat");
    }

    public void share(Activity activity, ShareEntity entity, IShareCallBack callBack) {
        ThirdApps.notShared(callBack, "WeChat");
    }

    public void shareFriend(Activity activity, ShareEntity entity, IShareCallBack callBack) {
        ThirdApps.notShared(callBack, "WeChat");
    }
}
