/*
 * Starts the Cyvabex audio and video media modules and the Mtc API, then the app's call delegate,
 * and logs the version string of each part. terminate destroys the Mtc API first and then
 * terminates the audio and video modules. CyvabexLoginControl.reLogin calls init again when the
 * client state reads -3, so init can run more than once in a process.
 */
package com.elberel.funchat.cyvabex.init;

import android.app.Application;

import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcVer;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;

//  cyvabex 视频通话模块的初始化
public class CyvabexInitHelper {
    /**
     * Sets up and tears down the Cyvabex media and Mtc modules.
     */
    private static final String TAG = "CyvabexInitHelper";

    /**
     * 进行 Cyvabex 的初始化
     */
    public static void init(Application application) {
        ZmfAudio.initialize(application);
        ZmfVideo.initialize(application);
        MtcApi.init(application, null);

        // Set up only after MtcApi.init has run, so the delegate starts with the SDK already
        // initialized.
        MtcCallDelegate.init(application);

        String avatarVer = MtcVer.Mtc_GetAvatarVersion();
        CallLog.d(TAG, "avatarVer" + avatarVer);
        String lemonVer = MtcVer.Mtc_GetLemonVersion();
        CallLog.d(TAG, "lemonVer" + lemonVer);
        String mtcVer = MtcVer.Mtc_GetVersion();
        CallLog.d(TAG, "mtcVer" + mtcVer);
        String zmfVer = Zmf.getVersion();
        CallLog.d(TAG, "zmfVer" + zmfVer);
    }

    public static void terminate() {
        // Mtc is shut down before the media modules, in the opposite order to how init brings them
        // up.
        MtcApi.destroy();
        ZmfAudio.terminate();
        ZmfVideo.terminate();
    }


}
