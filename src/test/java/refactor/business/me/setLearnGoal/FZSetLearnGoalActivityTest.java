/*
 * Sets a daily learning goal and reminder through the goal screen under Robolectric, then follows
 * the reminder alarm until it fires. One test moves the seek bar to 30 and confirms the time
 * picker unchanged. It then checks the result, the server's stored target, the saved reminder, the
 * armed alarm, the notification and the re-armed alarm. The other test pins the server clock
 * through a saved time offset and checks how FZSignInNotifyReceiver.getTime picks the same day or
 * the next day.
 */
package refactor.business.me.setLearnGoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.login.SplashActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MeTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import aptintent.lib.AptIntent;
import refactor.business.FZIntentCreator;

@RunWith(RobolectricTestRunner.class)
public class FZSetLearnGoalActivityTest {

    /**
     * Started for each test. Its sign_states list receives the saved target.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        MeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 30 minutes and the saved 21:30 reminder kept through the time picker: the goal stored, the alarm armed, and when it fires a notification and the next alarm. */
    @Test
    public void setsTheGoalAndArmsTheReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The reminder is saved before launch so the picker opens on 21:30. The intent starts the
        // screen with a goal of 20.
        Prefs.getInstance().saveLearnRemind("21:30");
        Intent intent = AptIntent.create(FZIntentCreator.class).setLearnGoalActivity(app, 20);
        final Activity activity = Robolectric.buildActivity(FZSetLearnGoalActivity.class, intent).setup().get();
        FZSetLearnGoalSeekBar bar = (FZSetLearnGoalSeekBar) activity.findViewById(R.id.sb_goal);
        bar.setProgress(30);
        // The listener is called directly with fromUser true, as a drag would report it, so the
        // screen takes 30 as the user's choice.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        MeTestSupport.click(activity.findViewById(R.id.layout_set_time));
        // Confirming without changing anything keeps 21:30.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        MeTestSupport.click(activity.findViewById(R.id.tv_complete));
        // Completing saves the goal and finishes the screen. The wait ends once it is finishing.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(30, shadowOf(activity).getResultIntent().getIntExtra("target", 0));
        // The target stored on the server for user 1001 must match the one in the result intent.
        assertEquals(30, server.store.find("sign_states", "uid", "1001").get("target").getAsInt());
        assertEquals("21:30", Prefs.getInstance().getLearnRemind());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm must fire at exactly the time getTime computes for the saved reminder.
        assertEquals(FZSignInNotifyReceiver.getTime(), alarm.getTriggerAtMs());

        // the alarm fires
        alarms.cancel(alarm.operation);
        // The alarm is cancelled first, so any alarm found afterwards was set anew by the
        // receiver. Sending the pending intent and idling the main looper runs the receiver.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // A notification posted to a channel that was never created would not show, so the
        // channel's existence is checked.
        assertNotNull("the notification's channel exists", notifications.getNotificationChannel(shown.getChannelId()));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull("armed again", shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The next reminder is at H:mm GMT+8 of the server's day, or of the next day once that has passed. */
    @Test
    public void nextReminderTime() {
        // Pins the server's clock to a fixed day at 20:30 GMT+8. The saved offset is that time
        // minus the device's now, in seconds.
        Calendar server = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        server.clear();
        server.set(2026, Calendar.JANUARY, 10, 20, 30, 0);
        Prefs.getInstance().saveServerTimeOffset(server.getTimeInMillis() / 1000 - System.currentTimeMillis() / 1000);

        Prefs.getInstance().saveLearnRemind("21:05");
        Calendar expected = (Calendar) server.clone();
        expected.set(Calendar.HOUR_OF_DAY, 21);
        expected.set(Calendar.MINUTE, 5);
        // 21:05 is still ahead of 20:30, so the reminder falls on the same day.
        assertEquals(expected.getTimeInMillis(), FZSignInNotifyReceiver.getTime());

        Prefs.getInstance().saveLearnRemind("19:00");
        expected.set(Calendar.DAY_OF_MONTH, 11);
        expected.set(Calendar.HOUR_OF_DAY, 19);
        expected.set(Calendar.MINUTE, 0);
        // 19:00 has already passed at 20:30, so the reminder moves to 19:00 on the next day.
        assertEquals(expected.getTimeInMillis(), FZSignInNotifyReceiver.getTime());
    }
}
