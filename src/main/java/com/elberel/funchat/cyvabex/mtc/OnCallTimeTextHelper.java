/*
 * Writes the call timer text into one or two TextViews. Both public overloads wrap their views in
 * a list and pass it to the private method. In COMMON call mode it shows the elapsed duration. In
 * any other mode it shows a countdown of the remaining allowance, which is the smaller of the
 * total time and the course time. The countdown turns red in the last 60 seconds, shows a toast
 * when exactly 60 remain, and calls CallControl.handletimeout when nothing remains.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.graphics.Color;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类 在通话界面显示设置通话时间
 */
public class OnCallTimeTextHelper {

    private static final String TAG = OnCallTimeTextHelper.class.getSimpleName();

    /**
     * Threshold in seconds for the red text and the toast.
     */
    private static final long ALRET_TIME = 60;//通话快结束是设置颜色变化

    public static void showOnCallTime(TextView callTime, TextView callTime_b) {
        List<TextView> views = new ArrayList<>();
        views.add(callTime);
        views.add(callTime_b);
        showOnCallTime(views);
    }

    public static void showOnCallTime(TextView callTime) {
        List<TextView> views = new ArrayList<>();
        views.add(callTime);
        showOnCallTime(views);
    }

    private static void showOnCallTime(List<TextView> views) {
        if (views == null || views.size() == 0) {
            CallLog.d(TAG, "showOnCallTime,param error.");
            return;
        }
        long durationSec = 0;
        String timeStr = null;
        // Elapsed seconds are converted to milliseconds for TimeUtils.getMMSS.
        if (CallControl.getInstance().callMode == CallMode.COMMON) {
            durationSec = CallControl.getInstance().getCallDuration();
            CallLog.d(TAG, "showOnCallTime,callTimeDurationSec:" + durationSec);
            timeStr = TimeUtils.getMMSS(durationSec * 1000);
            CallLog.d(TAG, "showOnCallTime,timeStr:" + timeStr);
            for (TextView item : views) {
                item.setText(timeStr);
            }
        } else {
            // With no course, or a negative course time, the views are left as they are.
            if (CallControl.getInstance().mCallCourse == null || CallControl.getInstance().mCallCourse.courseTime < 0) {
                CallLog.d(TAG, "showOnCallTime,no callCourse..");
                return;
            }
            long totalTimeDurationSec = CallControl.getInstance().getTotalTime();
            // A zero total also leaves the views unchanged.
            if (totalTimeDurationSec == 0) {
                return;
            }
            CallLog.d(TAG, "showOnCallTime,totalTimeDurationSec:" + totalTimeDurationSec);
            long callCourse = CallControl.getInstance().mCallCourse.courseTime;
            String reasonCodekey = MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_COURSE_TIME_OUT.toString();
            long myCallTime = 0;
            // The smaller limit wins, and it sets the reason key. Total 300 with course 600 gives
            // 300 and MY_CALL_TIME_OUT. Total 900 with course 600 gives 600 and
            // MY_CALL_COURSE_TIME_OUT. A tie goes to the course time.
            if (totalTimeDurationSec < CallControl.getInstance().mCallCourse.courseTime) {
                reasonCodekey = MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_TIME_OUT.toString();
                myCallTime = totalTimeDurationSec;
            } else {
                myCallTime = callCourse;
            }
            CallLog.d(TAG, "showOnCallTime,courseCallTime:" + myCallTime);
            //我方剩余通话时间
            long remainTime = myCallTime - CallControl.getInstance().getCallDuration();
            CallLog.d(TAG, "showOnCallTime,remainTime:" + remainTime);
            // Reaching the limit ends the call; the screen that ends it reads its length and then
            // stops the timer, as on a hang-up. The text below is still set, so a zero or negative
            // remainder is formatted too.
            if (remainTime <= 0) {
                //达到上线
                CallControl.getInstance().handletimeout(reasonCodekey);
            }
            if (remainTime <= ALRET_TIME) {
                for (TextView item : views) {
                    item.setTextColor(Color.RED);
                }
                // The check is for exact equality, so the toast appears only if this method runs
                // while the remainder is exactly 60.
                if (remainTime == ALRET_TIME) {
                    FunChatApplication.getInstance().showToast(FunChatApplication.getInstance().getString(R.string.call_course_time_alert));
                }
            } else {
                // White is set again above the threshold, so an earlier red does not stay.
                for (TextView item : views) {
                    item.setTextColor(Color.WHITE);
                }
            }
            // A negative remainder is passed to the formatter unchanged.
            timeStr = TimeUtils.getMMSS(remainTime * 1000);
            CallLog.d(TAG, "showOnCallTime,timeStr:" + timeStr);
            for (TextView item : views) {
                item.setText(timeStr);
            }
        }
    }

}
