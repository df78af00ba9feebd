package com.elberel.funchat.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.service.MainService;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.google.gson.JsonObject;
import com.elberel.stubserver.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps of the call tests: the call service signed in, a call placed from the teacher's page. */
public final class CallTestSupport {

    /** Seed teachers: online, price 1.00. */
    public static final int TEACHER_ANNA = 2001;

    private static int sTaps;

    private CallTestSupport() {
    }

    /** The call service signed in as the app does it: MainService logs in with the tencentsign answer. */
    public static void signInCallService() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MtcStandIn.getLoggedInUser() != null;
            }
        });
    }

    /** Sets the seed user's free seconds and balance on the server. */
    public static void setUserTime(ApiStubServer server, long chatTime, String account) {
        for (com.google.gson.JsonElement e : server.store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (AppTestSupport.MOBILE.equals(user.get("mobile").getAsString())) {
                user.addProperty("chat_time", chatTime);
                user.addProperty("account", account);
            }
        }
    }

    /** Opens the teacher's page and taps the call button; returns the teacher page. */
    public static ActivityController<TeacherDetailInfoActivity> tapCall(int teacherId, final String nickname) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(app, TeacherDetailInfoActivity.class);
        intent.putExtra("teacher_id", teacherId);
        final ActivityController<TeacherDetailInfoActivity> page =
                Robolectric.buildActivity(TeacherDetailInfoActivity.class, intent).setup();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(page.get().getWindow().getDecorView(), nickname);
            }
        });
        // a tap within 500 ms of the last one is taken as a double tap; the clock restarts each
        // test, so each tap comes at a later clock time than the one before
        sTaps++;
        passTime(1000L * sTaps);
        page.get().findViewById(com.elberel.funchat.R.id.start_chat_btn).performClick();
        // Robolectric's network is mobile data: the app asks before calling over it.
        confirmDialog(page.get().getString(com.elberel.funchat.R.string.kVideoTalkNotice));
        return page;
    }

    /** The call screen the app started, set up. */
    public static ActivityController<CallActivity> openCallScreen() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null
                            && next.getComponent().getClassName().equals(CallActivity.class.getName())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        return Robolectric.buildActivity(CallActivity.class, started[0]).setup();
    }

    /** The shown dialog reads the text: its confirm button is tapped. */
    public static void confirmDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog shows " + text + ": toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + texts(dialog.getWindow().getDecorView()), dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text));
        dialog.findViewById(com.elberel.funchat.R.id.confirm).performClick();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Calls the teacher, talks for the seconds and hangs up; returns the rating screen's intent
     * the call screen starts (the call screen is taken down after).
     */
    public static Intent talkAndHangUp(int teacherId, String nickname, long seconds) {
        ActivityController<TeacherDetailInfoActivity> page = tapCall(teacherId, nickname);
        Intent next = talkAndHangUp(openCallScreen(), seconds);
        page.pause().stop().destroy();
        return next;
    }

    /** The set-up call screen is answered, talks for the seconds and hangs up, as above. */
    public static Intent talkAndHangUp(ActivityController<CallActivity> call, long seconds) {
        passTime(com.cyvabex.cloud.lemon.MtcStandIn.ANSWER_DELAY_MS + 100);
        passTime(seconds * 1000);
        // the app's call timer counts real seconds: the call lasts at least one of them
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.elberel.funchat.cyvabex.mtc.CallControl.getInstance().getCallDuration() >= 1;
            }
        });
        call.get().findViewById(com.elberel.funchat.R.id.call_end_btn).performClick();
        passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(call.get()).getNextStartedActivity();
        call.pause().stop().destroy();
        return next;
    }

    /** Opens the lesson's page and taps its first teacher's call button; returns the page. */
    public static ActivityController<LessonDetailActivity> callFromLesson(int lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class);
        intent.putExtra("lesson_id", lessonId);
        ActivityController<LessonDetailActivity> lesson = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup();
        final ListView teachers = (ListView) lesson.get().findViewById(com.elberel.funchat.R.id.teacher_listview);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teachers.getAdapter() != null && teachers.getChildCount() > teachers.getHeaderViewsCount();
            }
        });
        teachers.getChildAt(teachers.getHeaderViewsCount()).findViewById(com.elberel.funchat.R.id.call_btn).performClick();
        return lesson;
    }

    /** The rating screen the call screen started, once it has the call's info from the server. */
    public static ActivityController<CommentTeacherActivity> openRatingScreen(Intent intent) {
        final ActivityController<CommentTeacherActivity> controller =
                Robolectric.buildActivity(CommentTeacherActivity.class, intent).setup();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // both stand shown until the answer picks one
                return controller.get().findViewById(com.elberel.funchat.R.id.network_response_success)
                        .getVisibility() == View.VISIBLE
                        && controller.get().findViewById(com.elberel.funchat.R.id.network_response_fail)
                        .getVisibility() == View.GONE;
            }
        });
        return controller;
    }

    /** Whether a shown TextView under the view reads the text. */
    public static boolean hasText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the stand-in's timed steps (ringing, answer) happen. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
