/*
 * Passes wired-headset plug and unplug broadcasts to a single callback, registering with
 * start(Context) and unregistering with stop(). mContext doubles as the registered flag: start
 * while registered and stop while not registered both return without doing anything.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elberel.funchat.base.CallLog;

/**
 * 监听耳机插拔, 通知回调(插上耳机时关闭扬声器)
 */
public class MtcHeadsetPlugReceiver extends BroadcastReceiver {

    private static final String TAG = "MtcHeadsetPlugReceiver";

    public interface Callback {
        void mtcHeadsetStateChanged(boolean isHeadSetConnect);
    }

    /**
     * There is one listener, replaced by each setCallback call. While it is null, broadcasts are
     * only logged.
     */
    private Callback mCallback;
    private Context mContext;

    public MtcHeadsetPlugReceiver() {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * ACTION_HEADSET_PLUG is sticky, so the current state is reported right after registering.
     */
    public void start(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop() {
        if (mContext == null) {
            return;
        }
        mContext.unregisterReceiver(this);
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // A "state" extra of 1 means plugged in. Any other value, including a missing extra that
        // defaults to 0, is read as disconnected.
        boolean connected = intent.getIntExtra("state", 0) == 1;
        CallLog.d(TAG, "onReceive,headset connected:" + connected);
        if (mCallback != null) {
            mCallback.mtcHeadsetStateChanged(connected);
        }
    }
}
