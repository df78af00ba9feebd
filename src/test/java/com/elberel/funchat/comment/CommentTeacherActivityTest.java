/*
 * Checks the rating screen shown after a call. Each test has CallTestSupport run a call with
 * CallTestSupport.TEACHER_ANNA and hang up, then opens the screen from the returned intent. The
 * first test rates and submits, then waits on the call record in the server's store until the
 * rating is stored, and expects the learn-goal screen next. The second presses back before rating
 * and expects a dialog while the screen stays open. MtcStandIn is reset both before and after each
 * test.
 */
package com.elberel.funchat.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import refactor.business.me.learnGoal.FZLearnGoalDialogActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentTeacherActivityTest {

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

    /** After a call: its id and info come from the server, stars are needed, the rating is stored, then the learn goal. */
    @Test
    public void rateTheTeacherAfterACall() {
        Intent intent = CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5);
        assertEquals(CommentTeacherActivity.class.getName(), intent.getComponent().getClassName());
        final CommentTeacherActivity screen = CallTestSupport.openRatingScreen(intent).get();
        // The record is read before submitting, and its fields are read again after the waits, so
        // the checks depend on the store filling this same object.
        final JsonObject record = lastCall();
        assertEquals(1, record.get("status").getAsInt());

        View submit = screen.findViewById(R.id.teacher_comment_submit);
        RatingBar net = (RatingBar) screen.findViewById(R.id.comment_net_star);
        RatingBar teacher = (RatingBar) screen.findViewById(R.id.comment_teacher_star);
        // With only the network rating set, submit stays unclickable; it needs both star bars.
        net.setRating(4);
        assertFalse(submit.isClickable());
        teacher.setRating(5);
        assertTrue(submit.isClickable());
        ((EditText) screen.findViewById(R.id.teacher_comment_txt)).setText("Patient and clear");
        submit.performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the stand-in fills the whole record under its lock: seen flagged, it is complete
                synchronized (server.store) {
                    return record.has("is_comment") && record.get("is_comment").getAsInt() == 1;
                }
            }
        });
        assertEquals("Patient and clear", record.get("my_comment").getAsString());
        assertEquals(5, record.get("teach_star").getAsInt());
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The next started activity is read only after the screen is finishing.
                return screen.isFinishing();
            }
        });
        assertEquals(FZLearnGoalDialogActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back before rating asks first: the quit dialog shows and the screen stays. */
    @Test
    public void backBeforeRatingAsksFirst() {
        Intent intent = CallTestSupport.talkAndHangUp(CallTestSupport.TEACHER_ANNA, "Anna", 5);
        CommentTeacherActivity screen = CallTestSupport.openRatingScreen(intent).get();
        // Back is sent as a down event and then an up event, the pair one key press makes.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private JsonObject lastCall() {
        // Walks the whole calls list and keeps the last element; an empty list gives null.
        JsonObject last = null;
        for (JsonElement e : server.store.list("calls")) {
            last = e.getAsJsonObject();
        }
        return last;
    }
}
