/*
 * Counts down toward a lesson start and fires callbacks at fixed distances from it. start seeds a
 * local clock from nowTime and advances it by one on each one-second tick of a java.util.Timer, so
 * both times are treated as seconds and the real clock is never read again; cancel stops and drops
 * the timer.
 */
package com.elberel.funchat.tabmine.myPre;

import android.util.Log;

import com.base.log.AppLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

    /**
     * Local clock in seconds, moved only by the timer task.
     */
    private long mNowTime;
    private long mLessonTime;
    private Timer mTimer;

    private final long mOneMinute = 60;//一分钟差
    private final long mThritySeconds = 30;//30秒差距

    private CountDownBack callBack;
    public TimerManager(CountDownBack callBack) {
        this.callBack = callBack;
    }


    public interface CountDownBack{
        void HarfoneMinutesBack();//距上课30秒时回调
        void oneMinuteBack();//距上课一分钟时回调
        void refrashData();//上课时间已过时回调
    }
    /**
     * Example: lessonTime 1000, nowTime 900; the first tick runs at once and moves the clock to
     * 901, at 940 the gap is 60 and oneMinuteBack fires, at 970 HarfoneMinutesBack fires, and from
     * 1001 on refrashData fires every second until cancel. A lessonTime of 0 cancels instead.
     */
    public void start(long lessonTime,long nowTime){
        if(lessonTime==0){
            Log.i("pre_test","没有预约课退出倒计时");
            cancel();
            return;
        }
        mNowTime = nowTime;
        mLessonTime = lessonTime;
        if (mTimer == null) {
           mTimer = new Timer();
        }
        // Callbacks run on the Timer's background thread, not the UI thread.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                    mNowTime++;
                    long differ_time = mLessonTime-mNowTime;
                    if(mLessonTime>=mNowTime){
                        AppLog.i("back_test","nowTime="+mNowTime+"  lessonTime="+mLessonTime);
                        // Exact equality; the clock steps by one, so each reminder fires once per
                        // scheduled task.
                        if(differ_time==mOneMinute){
                            AppLog.i("back_test","调用了一分钟提醒");
                            callBack.oneMinuteBack();
                        }
                        if(differ_time==mThritySeconds){
                            AppLog.i("back_test","调用了办分钟挂断");
                            callBack.HarfoneMinutesBack();
                        }
                    }else if(mLessonTime<mNowTime){
                        AppLog.i("back_test","调用了重新加载约课");
                        callBack.refrashData();
                    }
            }

        }, 0, 1000);
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
