/*
 * Keeps the application Context for the call module and, on init, hands the screen's pixel width
 * and height to MtcVideo. getContext returns null until init has run.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 通话模块用到的资源: 应用的 Context 和屏幕尺寸(小窗拖动时的边界)
 */
public class MtcResource {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        MtcVideo.setScreenWidth(dm.widthPixels);
        MtcVideo.setScreenHeight(dm.heightPixels);
    }

    public static Context getContext() {
        return sContext;
    }
}
