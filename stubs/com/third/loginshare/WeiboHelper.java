// Stand-in for the sign-in/sharing library's WeiboHelper (Weibo sign-in and sharing). Weibo is not
// installed: sign-in answers onAuthFailed, sharing onShareFailed; no answer comes back from Weibo.
package com.third.loginshare;

import android.app.Activity;
import android.content.Intent;

import com.third.loginshare.entity.ShareEntity;
import com.third.loginshare.entity.ThirdPartyUserInfo;
import com.third.loginshare.interf.IAuthCallBack;
import com.third.loginshare.interf.IShareCallBack;

public class WeiboHelper {
    private static final WeiboHelper sInstance = new WeiboHelper();

    public static WeiboHelper getInstance() {
        return sInstance;
    }

    public void sendAuthRequest(Activity activity, IAuthCallBack<ThirdPartyUserInfo> callBack) {
        ThirdApps.notSignedIn(callBack, "Weibo");
    }

    /** Nothing was sent to Weibo, so there is no answer to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void share(Activity activity, ShareEntity entity, IShareCallBack callBack) {
        ThirdApps.notShared(callBack, "Weibo");
    }

    /** Nothing was sent to Weibo, so there is no answer to read. */
    public void handleWeiboResponse(Intent intent) {
    }
}
