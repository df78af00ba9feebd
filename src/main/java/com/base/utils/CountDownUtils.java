package com.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread. The listener hears the start value at once, then
 * each second one less, ending with 0.
 */
public class CountDownUtils {

    public interface ICountDownListener {
        void onCountDownChanged(int second);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRemain;
    private ICountDownListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemain--;
            if (mListener != null) {
                mListener.onCountDownChanged(Math.max(mRemain, 0));
            }
            if (mRemain > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void startCountDownTimer(int seconds, ICountDownListener listener) {
        mHandler.removeCallbacks(mTick);
        mListener = listener;
        mRemain = seconds;
        if (listener != null) {
            listener.onCountDownChanged(Math.max(seconds, 0));
        }
        if (seconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }
}
