/*
 * Drives the call screen end to end against the ApiStubServer and MtcStandIn. It places calls from
 * a teacher page or a lesson, answers them after ANSWER_DELAY_MS and uses the in-call buttons. It
 * covers leaving a call to the floating window, the recharge prompts when time is short, and calls
 * that end themselves at a package or course limit. Every controller a test builds goes through
 * keep, so tearDown can take down whatever is left. Short waits move the clock with
 * CallTestSupport.passTime. The limit cases instead wait in real time through
 * AppTestSupport.await, since the timer runs on its own thread.
 */
package com.elberel.funchat.cyvabex.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;

import com.cyvabex.cloud.zmf.ZmfVideo;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.cyvabex.jusdoodle.DoodleActivity;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private ApiStubServer server;
    /**
     * Controllers in the order they were built; tearDown walks this list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        MtcStandIn.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        CallTestSupport.signInCallService();
    }

    @After
    public void tearDown() {
        // the screens go as Android would take them down (the call screen keeps its call in statics)
        for (ActivityController<?> screen : screens) {
            // Screens the test already destroyed itself are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // a call left in the floating window (the recharge case) goes with its window
        if (FloatWindowService.sIsShow) {
            FloatWindowService.dismiss(RuntimeEnvironment.getApplication(), false);
        }
        server.stop();
        MtcStandIn.reset();
    }

    /**
     * Returns its argument, so a controller can be registered inline where it is built.
     */
    private <T extends ActivityController<?>> T keep(T screen) {
        screens.add(screen);
        return screen;
    }

    /** A call placed from the teacher's page rings, is answered, and the user hangs up: then the rating. */
    @Test
    public void callTeacherThenHangUp() {
        CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        final ActivityController<CallActivity> call = keep(CallTestSupport.openCallScreen());
        // The only call placed so far, so index 0.
        final int callId = MtcStandIn.getCallIds().get(0);
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        assertEquals(MtcStandIn.CALL_TALKING, MtcStandIn.getCallState(callId));

        call.get().findViewById(com.elberel.funchat.R.id.call_end_btn).performClick();
        // Hanging up removes the call at once; the rating screen only starts after END_SHOW_MS,
        // while the end is on screen.
        assertTrue(MtcStandIn.getCallIds().isEmpty());
        CallTestSupport.passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(call.get()).getNextStartedActivity();
        assertEquals(CommentTeacherActivity.class.getName(), next.getComponent().getClassName());
        // 0 is the default, so the assert fails if the teacher id extra is missing.
        assertEquals(CallTestSupport.TEACHER_ANNA, next.getIntExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, 0));
        assertTrue(call.get().isFinishing());
    }

    /** Mute, speaker and camera switch reach the call; back leaves it in the floating window, where the peer ends it. */
    @Test
    public void inCallControlsThenPeerEndsFromFloatingWindow() {
        CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        ActivityController<CallActivity> call = keep(CallTestSupport.openCallScreen());
        int callId = MtcStandIn.getCallIds().get(0);
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        CallActivity screen = call.get();

        screen.findViewById(R.id.call_mute_btn).performClick();
        assertTrue(MtcStandIn.isMicMuted(callId));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The speaker is on when the call starts, so one tap turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.call_speaker_btn).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        // The call starts on the front camera, and the switch button moves it to the back one.
        assertEquals(ZmfVideo.CaptureFront(), MtcStandIn.getCamera(callId));
        screen.findViewById(R.id.call_switch_camera_btn).performClick();
        assertEquals(ZmfVideo.CaptureBack(), MtcStandIn.getCamera(callId));

        // Back does not end the call: the screen finishes and the call stays in the floating
        // window.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(FloatWindowService.sIsShow);
        // The screen is gone before the peer hangs up, so the end has to bring up a new call
        // screen.
        call.pause().stop().destroy();

        MtcStandIn.peerHangUp(callId, null);
        ActivityController<CallActivity> ended = keep(CallTestSupport.openCallScreen());
        // By the time the new screen is open, the floating window has been dismissed.
        assertFalse(FloatWindowService.sIsShow);
        CallTestSupport.passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(ended.get()).getNextStartedActivity();
        assertEquals(CommentTeacherActivity.class.getName(), next.getComponent().getClassName());
    }

    /** No time left: no call, the recharge prompt; little time left: the prompt comes during the call. */
    @Test
    public void rechargePromptWhenTimeRunsOut() {
        CallTestSupport.setUserTime(server, 0, "0.00");
        ActivityController<TeacherDetailInfoActivity> page = CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        // The prompt is not shown at the moment of the tap, so the test polls until a dialog is
        // showing.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The expected text is the two notice strings joined around "1". Confirming it must leave
        // no call placed and start RechargeActivity.
        CallTestSupport.confirmDialog(page.get().getString(R.string.teacher_remian_time_notice) + "1"
                + page.get().getString(R.string.teacher_rechagrge_notice));
        assertTrue(MtcStandIn.getCallIds().isEmpty());
        assertEquals(RechargeActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        page.pause().stop().destroy();

        // 241 s: less than the 240 s warning limit is left after the first second of talk
        CallTestSupport.setUserTime(server, 241, "0.00");
        CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        final ActivityController<CallActivity> call = keep(CallTestSupport.openCallScreen());
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        // the timer thread flags the prompt and posts it to the screen
        final String prompt = call.get().getString(R.string.RechargeDialogControl_call_Time_have) + "3"
                + call.get().getString(R.string.RechargeDialogControl_min_is_to_connt);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold together: the flag the timer thread sets, a dialog showing,
                // and that dialog carrying the prompt text.
                return CallControl.getInstance().isNoticedAlert && ShadowDialog.getLatestDialog().isShowing()
                        && CallTestSupport.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prompt);
            }
        });
        CallTestSupport.confirmDialog(prompt);
        // Recharging from inside a call keeps the call: it moves to the floating window,
        // MtcStandIn still holds one call, and tearDown dismisses that window.
        assertEquals(RechargeActivity.class.getName(), shadowOf(call.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FloatWindowService.sIsShow);
        assertEquals(1, MtcStandIn.getCallIds().size());
    }

    /**
     * A call on package minutes ends itself when its time is used up (61 s: the least that may be
     * called) after the package's warning, with no crash; its recording and length are kept.
     */
    @Test
    public void callEndsAtItsLimit() {
        // an exception on the call timer's thread would end the app on a device
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // Exceptions on any thread are collected here instead of ending the run, and are checked
        // once the call has ended. The handler is process-wide.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        // 1 free second and a 1-minute package: the package's warning at 60 s, the limit at 61 s
        CallTestSupport.setUserTime(server, 1, "0.00");
        // A purchase row for uid 1001 in the server store's purchases list: a package with
        // remainder 1. It is added before the tap so the call sees it when placed.
        JsonObject bought = new JsonObject();
        bought.addProperty("uid", 1001);
        bought.addProperty("kind", "package");
        bought.addProperty("remainder", 1);
        bought.addProperty("end_time", 1924992000);
        server.store.list("purchases").add(bought);
        CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        final ActivityController<CallActivity> call = keep(CallTestSupport.openCallScreen());
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        assertEquals(1, MtcStandIn.getCallIds().size());
        // Waits in real one-second steps for at most 70 passes and stops as soon as MtcStandIn
        // holds no call; the 61 s limit falls inside that bound.
        for (int i = 0; i < 70 && !MtcStandIn.getCallIds().isEmpty(); i++) {
            AppTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Thread.sleep(1000);
                    return true;
                }
            });
        }
        // The list is the failure message, so a failing run names the exceptions it caught.
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertTrue(MtcStandIn.getCallIds().isEmpty());
        // The screen must show the text getTermedReason gives for the MY_CALL_TIME_OUT key's name.
        assertTrue(CallTestSupport.hasText(call.get().getWindow().getDecorView(),
                MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_TIME_OUT.toString())));
        assertTrue(ShadowToast.showedToast(call.get().getString(R.string.call_package_time_out)));
        CallTestSupport.passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(call.get()).getNextStartedActivity();
        // The talk length handed to the rating screen is the 61 s limit.
        assertEquals(61, next.getLongExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, 0));
        CallTestSupport.openRatingScreen(next);
        // The newest row in the server's calls list is this call. A missing recording file also
        // has length 0, so the check fails without one.
        int cid = server.store.list("calls").get(server.store.list("calls").size() - 1).getAsJsonObject().get("id").getAsInt();
        assertTrue(new File(UpLoadFileControl.getInstance(call.get()).getRecordPathByCallId(cid)).length() > 0);
    }

    /**
     * A lesson whose course time (1 minute) runs out while the doodle board is up ends at it, from
     * the floating window, with its length kept.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lessonEndsAtItsCourseTimeWithTheDoodleBoardUp() {
        // The first lesson row is lesson 401. A course_time of 1 gives the one-minute course the
        // test describes.
        server.store.list("lessons").get(0).getAsJsonObject().addProperty("course_time", 1); // lesson 401
        // This class's setUp does not set the network or storage state, so this test sets them
        // itself.
        FunChatApplication.getInstance().setNetworkState(NetworkChangedReceiver.NETWORK_STATE.WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The lesson page that callFromLesson opens is kept as well, so tearDown destroys it.
        keep(CallTestSupport.callFromLesson(401));
        ActivityController<CallActivity> call = keep(CallTestSupport.openCallScreen());
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        call.get().findViewById(R.id.course_btn).performClick();
        assertTrue(call.get().isFinishing() && FloatWindowService.sIsShow);
        call.pause().stop().destroy();
        assertEquals(DoodleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the call screen is brought back with the end
        for (int i = 0; i < 700 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            AppTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Thread.sleep(100);
                    return true;
                }
            });
        }
        ActivityController<CallActivity> ended = keep(CallTestSupport.openCallScreen());
        assertTrue(MtcStandIn.getCallIds().isEmpty());
        assertTrue(CallTestSupport.hasText(ended.get().getWindow().getDecorView(),
                MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_COURSE_TIME_OUT.toString())));
        CallTestSupport.passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(ended.get()).getNextStartedActivity();
        // The rating gets 60 s, the one-minute course time.
        assertEquals(60, next.getLongExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, 0));
    }
}
