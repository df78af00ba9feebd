package com.elberel.funchat.cyvabex.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MtcStandIn.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        CallTestSupport.signInCallService();
    }

    @After
    public void tearDown() {
        server.stop();
        MtcStandIn.reset();
    }

    /** A call placed from the teacher's page rings, is answered, and the user hangs up: then the rating. */
    @Test
    public void callTeacherThenHangUp() {
        CallTestSupport.tapCall(CallTestSupport.TEACHER_ANNA, "Anna");
        final ActivityController<CallActivity> call = CallTestSupport.openCallScreen();
        final int callId = MtcStandIn.getCallIds().get(0);
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);
        assertEquals(MtcStandIn.CALL_TALKING, MtcStandIn.getCallState(callId));

        call.get().findViewById(com.elberel.funchat.R.id.call_end_btn).performClick();
        assertTrue(MtcStandIn.getCallIds().isEmpty());
        CallTestSupport.passTime(CallActivity.END_SHOW_MS + 100);
        Intent next = shadowOf(call.get()).getNextStartedActivity();
        assertEquals(CommentTeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CallTestSupport.TEACHER_ANNA, next.getIntExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, 0));
        assertTrue(call.get().isFinishing());
    }
}
