/*
 * Shows a daily reminder notification and keeps a single alarm aimed at this receiver. Each
 * delivered alarm posts a notification that opens SplashActivity, then schedules the next one-shot
 * alarm from getTime, which chains one-shot alarms into a daily repeat. Scheduling and cancelling
 * both build the same broadcast PendingIntent, so a new schedule replaces the old one and cancel
 * matches it. getTime reads the stored reminder, so the reminder must be saved before scheduling.
 */
package refactor.business.me.setLearnGoal;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.login.SplashActivity;

import java.util.Calendar;
import java.util.TimeZone;

import refactor.common.utils.FZTimeUtils;

/**
 * Description ：签到通知
 */

public class FZSignInNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent pendingIntent = new Intent(context, SplashActivity.class);
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this intent, so the notification
        // gets a fresh one.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context,
                0, pendingIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));

        if (notificationManager != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sign");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    com.base.R.drawable.ic_launcher))
                    .setSmallIcon(com.base.R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_LIGHTS) //指示灯闪烁
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(com.base.R.string.app_name))
                    .setContentText(context.getString(R.string.learn_notify))
                    .setContentIntent(pendingIntent1);

            // On Android O and later a notification needs its channel, and creating the same
            // "sign" channel again leaves the existing one in place.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("sign",
                        "打卡通知", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 means a new reminder replaces a previous one that is still showing.
            notificationManager.notify(0, builder.build());
        }

        //重新执行定时任务
        startTiming(context, getTime());
    }

    /**
     * This is the repeating form: the alarm fires first at startTime, then every interval
     * milliseconds.
     */
    public static void startTiming(Context context, long startTime, long interval) {
        cancelTiming(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, createPendingIntent(context));
    }

    public static void startTiming(Context context, long triggerTime) {
        cancelTiming(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, createPendingIntent(context));
    }

    public static void cancelTiming(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createPendingIntent(context));
    }

    /**
     * Request code 0 and an explicit intent to this receiver give the same PendingIntent on every
     * call, which is what lets cancel find the scheduled alarm.
     */
    private static PendingIntent createPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, FZSignInNotifyReceiver.class), 0);
    }

    /**
     * 利用定时任务，每日重复的闹钟通知时间，注意其中有两处利用服务器的时间，不用设备的
     */
    public static long getTime() {
        String remind = Prefs.getInstance().getLearnRemind();
        // The target moment is worked out in the GMT+8 zone, starting from the server's current
        // time rather than the device's.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

        long now = FZTimeUtils.toMillSec(FZTimeUtils.getServerTime()); //服务器当前时间
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(remind.split(":")[0])); //小时
        calendar.set(Calendar.MINUTE, Integer.parseInt(remind.split(":")[1])); //分钟
        calendar.set(Calendar.SECOND, 0); //秒
        calendar.set(Calendar.MILLISECOND, 0); //毫秒     //如果当前时间在设置的时间之后
        // If that time has already passed today, tomorrow is used. With reminder "19:00" and
        // server time 20:30, the result is 19:00 the next day; at 18:00 it stays today.
        if (calendar.getTimeInMillis() < FZTimeUtils.toMillSec(FZTimeUtils.getServerTime())) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
