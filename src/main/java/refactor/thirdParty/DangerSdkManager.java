package refactor.thirdParty;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the SDKs that need the dangerous permissions (phone state, storage), once the user has
 * answered the permission request: the push service.
 */
public class DangerSdkManager {

    private static DangerSdkManager sInstance;
    private boolean mIsInited;

    public static synchronized DangerSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new DangerSdkManager();
        }
        return sInstance;
    }

    public synchronized void init(Application application) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        JPushInterface.init(application);
    }
}
