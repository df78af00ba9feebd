/*
 * Counts elapsed time upward on a background java.util.Timer and hands events to four listener
 * lists: per-second, timeout, a remaining-time alert and a sub alert tied to a point since the
 * start. Each tick of start's task adds 1000 ms to mTime. The task first checks for timeout, then
 * the sub alerts, then the remaining-time alert, then the per-second callback, and each list is
 * locked while it is walked, so callbacks run on the Timer thread. cancel stops the Timer and
 * resets mTime but keeps listeners. stop also empties every list, so listeners must be registered
 * again after it.
 */
package com.elberel.funchat.base.utils;

import android.text.TextUtils;

import com.base.log.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * 定时器管理器
 */
public class TimerManager
{
    /**
     * Log tag passed to AppLog for the tick and cancel traces.
     */
    private static final String TAG = "TimerManager";

    /**
     * Notified on each tick that does not time out, after both alert checks.
     */
    public interface ITimeSecondListener
    {
        /**
         * keepTime is the elapsed mTime in milliseconds, always a multiple of 1000.
         */
        void onPerSecond(long keepTime);
    }

    /**
     * Called on the tick where mTime first reaches mTimeout; the list is then emptied, so each
     * listener hears it once.
     */
    public interface ITimeoutListener
    {
        void onTimeout();
    }

    /**
     * Called on every tick while the remaining time is under limitTime, so it repeats rather than
     * firing once.
     */
    public interface ITimeAlertListener
    {
        void onTimeLimitAlert();
    }

    public interface ISubTimeAlertListener
    {
        /**
         * Fires only on the tick where mTime equals subAlertTime exactly.
         */
        void onTimeAlert();
        /**
         * Fires only on the tick where exactly 60000 ms remain before subAlertTime.
         */
        void onNeerTimeAlert();
    }


    //计时类
    private Timer mTimer;
    /**
     * Elapsed milliseconds, advanced by 1000 per tick and set back to 0 by cancel.
     */
    private long mTime;
    /**
     * Limit in milliseconds; each tick rereads it, so a change through setTimeout applies from the
     * next tick.
     */
    private long mTimeout;
    /**
     * Remaining-time threshold in milliseconds. At its default of 0 the alert never fires, because
     * mTimeout - mTime is positive on every tick that gets that far.
     */
    private long limitTime;
    /**
     * Elapsed point in milliseconds for the sub alerts; at 0 neither sub alert can match, since
     * mTime is at least 1000 on the first tick.
     */
    private long subAlertTime;

    public long getTime()
    {
        return mTime;
    }

    public long getLimitTime()
    {
        return limitTime;
    }

    public long getSubLimitTime() {
        return subAlertTime;
    }

    public long getmTimeout()
    {
        return mTimeout;
    }

    public void setTimeout(long mTimeout)
    {
        this.mTimeout = mTimeout;
    }

    /**
     * mTime is formatted as milliseconds since the epoch in UTC, so hours show elapsed time. A null or empty
     * format returns an empty string.
     */
    public String getKeepTime(String format)
    {
        if (TextUtils.isEmpty(format))
            return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // UTC keeps the local offset out, so 3723000 ms with "HH:mm:ss" gives "01:02:03"; as a
        // time of day, 25 hours would show as "01".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(mTime);
    }

    /**
     * leftTime is in seconds and one threshold is shared by all alert listeners, so a later call
     * replaces it. For example 30 becomes 30000, and alerts fire on each tick once fewer than 30 s
     * remain.
     */
    public void registerAlertTime(long leftTime, ITimeAlertListener listener){
        synchronized (mTimeAlertListeners){
            limitTime = leftTime * 1000L;
            mTimeAlertListeners.add(listener);
        }
    }

    /**
     * leftTime counts seconds from the start. 300 gives onNeerTimeAlert at mTime 240000 and
     * onTimeAlert at 300000; a value under 61 never reaches the near alert, because mTime starts
     * at 1000.
     */
    public void registerSubAlertTime(long leftTime, ISubTimeAlertListener listener){
        synchronized (mSubTimeAlertListeners){
            subAlertTime = leftTime * 1000L;
            mSubTimeAlertListeners.add(listener);
        }
    }

    /**
     * 添加剩余时间监听者
     * @param listener
     */
    public void registerAlertTime(ITimeAlertListener listener)
    {
        // Keeps whatever limitTime is already set.
        synchronized (mTimeAlertListeners){
            mTimeAlertListeners.add(listener);
        }
    }

    /**
     * 添加剩余时间监听者
     * @param listener
     */
    public void registerSubAlertTime(ISubTimeAlertListener listener)
    {
        // Keeps whatever subAlertTime is already set.
        synchronized (mSubTimeAlertListeners){
            mSubTimeAlertListeners.add(listener);
        }
    }

    /**
     * 解除剩余时间监听者
     * @param listener
     */
    public void unRegisterAlertTime(ITimeAlertListener listener)
    {
        synchronized (mTimeAlertListeners)
        {
            // remove drops only the first match; add does not check for duplicates, so a listener
            // added twice stays once.
            if (mTimeAlertListeners.contains(listener))
                mTimeAlertListeners.remove(listener);
        }
    }

    /**
     * 解除剩余时间监听者
     * @param listener
     */
    public void unRegisterSubAlertTime(ISubTimeAlertListener listener)
    {
        synchronized (mSubTimeAlertListeners)
        {
            if (mSubTimeAlertListeners.contains(listener))
                mSubTimeAlertListeners.remove(listener);
        }
    }

    /**
     * timeout is in milliseconds. The lists are created here and are never reassigned, so they can
     * serve as their own locks.
     */
    public TimerManager(long timeout)
    {
        mTimeout = timeout;
        mTimeSecondListeners = new ArrayList<>();
        mTimeoutListeners = new ArrayList<>();
        mTimeAlertListeners = new ArrayList<>();
        mSubTimeAlertListeners = new ArrayList<>();
    }


    /** 每开始一次计时器所带来的变化 */
    private List<ITimeSecondListener> mTimeSecondListeners;
    /**
     * Adding the same listener twice makes it get two calls per tick.
     */
    public void registerTimeSecondListener(ITimeSecondListener listener)
    {
        synchronized (mTimeSecondListeners)
        {
            mTimeSecondListeners.add(listener);
        }
    }
    public void unRegisterTimeSecondListener(ITimeSecondListener listener)
    {
        synchronized (mTimeSecondListeners)
        {
            mTimeSecondListeners.remove(listener);
        }
    }

    /** 结束计时器 */
    public void stop()
    {
        // Stops future ticks and resets mTime before emptying the lists; each list is cleared
        // under its own lock.
        cancel();
        synchronized (mTimeSecondListeners)
        {
            mTimeSecondListeners.clear();
        }
        synchronized (mTimeoutListeners)
        {
            mTimeoutListeners.clear();
        }

        synchronized (mTimeAlertListeners){
            mTimeAlertListeners.clear();
        }

        synchronized (mSubTimeAlertListeners){
            mSubTimeAlertListeners.clear();
        }
    }

    /** 剩余时间警报监听 */
    private List<ITimeAlertListener> mTimeAlertListeners;
    private List<ISubTimeAlertListener> mSubTimeAlertListeners;

    /** 计时完监听者 */
    private List<ITimeoutListener> mTimeoutListeners;
    public void registerTimeOutListener(ITimeoutListener listener)
    {
        synchronized (mTimeoutListeners)
        {
            mTimeoutListeners.add(listener);
        }
    }
    public void unRegisterTimeOutListener(ITimeoutListener listener)
    {
        synchronized (mTimeoutListeners)
        {
            mTimeoutListeners.remove(listener);
        }
    }



    /**
     * delay and period are in milliseconds, but each run still adds 1000, so with period 500 a
     * 10000 ms timeout is reached after about 5 s of real time.
     */
    public void start(long delay, long period)
    {
        // Resets mTime to 0 and drops any earlier Timer, so a restart counts from zero with the
        // current listeners.
        cancel();
        // A fresh Timer is needed because a cancelled java.util.Timer cannot take new tasks.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run() {
                mTime += 1000;

                AppLog.d(TAG, "start,mTime:" + mTime + ",mTimeout == " + mTimeout);
                // With mTimeout 10000 this branch runs on the tenth tick.
                if (mTime >= mTimeout)
                {
                    // 时间超出
                    AppLog.d(TAG, "start,timeout..");
                    // Inside the TimerTask this resolves to TimerTask.cancel, which ends further
                    // runs of this task but leaves mTimer set and mTime at its final value.
                    cancel();
                    synchronized (mTimeoutListeners)
                    {
                        if (mTimeoutListeners != null)
                        {
                            for (ITimeoutListener listener : mTimeoutListeners)
                                listener.onTimeout();
                        }
                        // The sub-alert list is not cleared in this branch.
                        mTimeoutListeners.clear();
                    }
                    synchronized (mTimeSecondListeners)
                    {
                        mTimeSecondListeners.clear();
                    }

                    synchronized (mTimeAlertListeners){
                        mTimeAlertListeners.clear();
                    }
                    // The last tick skips the alert checks and the per-second callback.
                    return;
                }
                synchronized (mSubTimeAlertListeners){
                    // Both sub-alert tests use exact equality, which works because mTime and
                    // subAlertTime are both whole multiples of 1000.
                    if (mSubTimeAlertListeners != null && subAlertTime - mTime == 1 * 60 * 1000){
                        for (ISubTimeAlertListener listener : mSubTimeAlertListeners){
                            listener.onNeerTimeAlert();
                        }
                    }

                    if (mSubTimeAlertListeners != null && mTime == subAlertTime){
                        for (ISubTimeAlertListener listener : mSubTimeAlertListeners){
                            listener.onTimeAlert();
                        }
                    }
                }

                synchronized (mTimeAlertListeners){
                    // With mTimeout 60000 and limitTime 10000, this fires at mTime 51000 through
                    // 59000, nine calls; at 60000 the timeout branch returns first.
                    if (mTimeAlertListeners != null && mTimeout - mTime < limitTime){
                        for (ITimeAlertListener listener : mTimeAlertListeners){
                            listener.onTimeLimitAlert();
                        }
                    }
                }

                AppLog.d(TAG, "start,mTime % 1000:" + mTime % 1000);
                synchronized (mTimeSecondListeners)
                {
                    // mTime starts at 0 and grows by 1000, so this modulo test passes on every
                    // tick.
                    if (mTime % 1000 == 0 && mTimeSecondListeners != null)
                    {
                        for (ITimeSecondListener listener : mTimeSecondListeners)
                        {
                            listener.onPerSecond(mTime);
                        }
                    }
                }
            }
        }, delay, period);
    }

    /**
     * Unlike stop, this keeps every listener so start can reuse them.
     */
    public void cancel()
    {
        AppLog.d(TAG, "cancel..");
        if (mTimer != null)
        {
            mTimer.cancel();
            AppLog.d(TAG, "canceled..");
            mTimer = null;
        }
        // Reset happens even when no Timer was running.
        mTime = 0;
    }

}
