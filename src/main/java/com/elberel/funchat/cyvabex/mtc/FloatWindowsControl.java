/*
 * A shared instance, reached through getInstacne, listens for the
 * "com.elberel.funchat.action.DOODLE_ACTIVITY" broadcast and forwards it to a single
 * FloatWindowsListener. registerTouchDissmiss stores the listener and registers a new receiver on
 * the given context. unregisterTouchDissmiss removes that receiver and should receive a context
 * able to unregister it. Each registration replaces the stored receiver and listener, so only the
 * most recent receiver can be unregistered through this class.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.cyvabex.dao.FloatWindowsListener;

/**
 * 小窗口的控制
 */

public class FloatWindowsControl {

    private static final String TAG = "FloatWindowsControl";

    private TouchDismissBroadcastReceiver mTouchDismissBroadcastReceiver;
    private FloatWindowsListener mFloatWindowsListener;

    private static FloatWindowsControl instacne;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static FloatWindowsControl getInstacne() {
        if (instacne == null) {
            instacne = new FloatWindowsControl();
        }
        return instacne;
    }

    /**
     * 注册手指触摸悬浮窗的广播
     */
    public void registerTouchDissmiss(Context context,FloatWindowsListener floatWindowsListener) {
        mFloatWindowsListener = floatWindowsListener;
        // A new receiver is made on every call. Any receiver registered earlier is overwritten in
        // this field and can no longer be reached by unregisterTouchDissmiss.
        mTouchDismissBroadcastReceiver = new TouchDismissBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.elberel.funchat.action.DOODLE_ACTIVITY");
        context.registerReceiver(mTouchDismissBroadcastReceiver, mIntentFilter);
    }

    /**
     * 注销手指触摸悬浮窗的广播
     */
    public void unregisterTouchDissmiss(Context context) {
        // 注销手指触摸关闭悬浮窗的广播
        if (mTouchDismissBroadcastReceiver != null) {
            context.unregisterReceiver(mTouchDismissBroadcastReceiver);
            // Clearing the field turns a repeated unregister call into a no-op instead of letting
            // unregisterReceiver throw IllegalArgumentException.
            mTouchDismissBroadcastReceiver = null;
        }
    }


    /**
     * 手指点击悬浮窗，悬浮窗关闭的广播
     */
    class TouchDismissBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.d(TAG, "onReceive .. 收到手动关闭悬浮窗的广播 ");
            AppLog.d(TAG, "action == " + action);
            // Broadcasts without an action are dropped. Because the filter lists one action,
            // delivered broadcasts normally carry it.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Notifies the listener stored by the latest registerTouchDissmiss call.
            mFloatWindowsListener.onTouchDimiss();
        }
    }


}
