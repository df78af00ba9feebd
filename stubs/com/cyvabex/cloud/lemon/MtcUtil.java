// Stand-in for the video-call SDK's MtcUtil: its log goes to the Android log.
package com.cyvabex.cloud.lemon;

import android.util.Log;

public final class MtcUtil {
    public static void Mtc_AnyLogInfoStr(String tag, String info) {
        Log.i(tag, String.valueOf(info));
    }
}
