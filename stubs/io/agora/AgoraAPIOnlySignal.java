// Stand-in for the Agora signalling SDK's AgoraAPIOnlySignal. There is no Agora service here:
// each request is answered, on the main Looper, through the callback the app set: login fails,
// every queried user is offline ("0"), every invitation fails.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    /** Error code reported when the service cannot be reached. */
    public static final int ECODE_NO_SERVICE = 101;

    private static AgoraAPIOnlySignal sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallBack mCallBack;

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new AgoraAPIOnlySignal();
        }
        return sInstance;
    }

    public void callbackSet(CallBack callBack) {
        mCallBack = callBack;
    }

    public void login2(String appId, String account, String token, int uid, String deviceId, int retryTimeInS, int retryCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onLoginFailed(ECODE_NO_SERVICE);
                }
            }
        });
    }

    public void queryUserStatus(final String account) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onQueryUserStatusResult(account, "0");
                }
            }
        });
    }

    public void channelInviteUser(final String channelId, final String account, final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onInviteFailed(channelId, account, uid, ECODE_NO_SERVICE, "");
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
    }
}
