package com.base.utils;

import android.os.SystemClock;

public class ViewUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * True when this call comes less than half a second after the previous one, so a second tap
     * of a double click can be ignored.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - sLastClickTime;
        if (sLastClickTime != 0 && interval >= 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
