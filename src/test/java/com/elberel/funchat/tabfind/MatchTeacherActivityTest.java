/*
 * Runs the teacher-match screen against a local API server with a signed-in user, for the match
 * outcomes that depend on level and remaining time. The call client's static state is reset before
 * and after each test so results do not leak between tests. The match screen waits before it acts,
 * so each wait advances the clock on every poll. One path ends in a recharge prompt, one in a
 * toast and finish, and one in a call to the matched teacher that is then rated and stored on the
 * server.
 */
package com.elberel.funchat.tabfind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.R;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.elberel.funchat.tabmine.account.RechargeActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MatchTeacherActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The call client keeps static state across tests, so it is cleared here and again in
        // tearDown.
        MtcStandIn.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
        MtcStandIn.reset();
    }

    /** A matched teacher with no time left: the recharge prompt; a level with no free teacher: a toast, and back. */
    @Test
    public void matchATeacher() {
        // With zero time set on the server, a level 2 match finds a teacher but cannot start the
        // call.
        CallTestSupport.setUserTime(server, 0, "0.00");
        final MatchTeacherActivity matched = open(2);
        awaitWhileTimePasses(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Confirming the dialog whose text is the two strings joined by "1" starts the recharge
        // screen.
        CallTestSupport.confirmDialog(matched.getString(R.string.teacher_remian_time_notice) + "1"
                + matched.getString(R.string.teacher_rechagrge_notice));
        assertEquals(RechargeActivity.class.getName(), shadowOf(matched).getNextStartedActivity().getComponent().getClassName());

        // A level 1 match finds no free teacher, so the screen shows a toast and finishes itself.
        final MatchTeacherActivity none = open(1);
        awaitWhileTimePasses(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.isFinishing();
            }
        });
        assertEquals("no teacher of this level is free now, please try again later", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A matched teacher with time enough: the call screen calls that teacher, and the match screen
     * closes; the ended call is the stand-in's, so it can be rated.
     */
    @Test
    public void matchCallsTheTeacher() {
        // The call service must be signed in first, or the call screen could not place the call.
        CallTestSupport.signInCallService();
        CallTestSupport.setUserTime(server, 600, "10.00");
        final MatchTeacherActivity matched = open(2);
        awaitWhileTimePasses(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matched.isFinishing();
            }
        });
        // The call screen is read from the application's shadow rather than the activity's, and it
        // is checked only after the match screen is finishing.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("ql_2001_52001", call.getStringExtra(MtcCallDelegate.NUMBER));
        assertEquals("Anna", call.getStringExtra(MtcCallDelegate.PEER_DISPLAY_NAME));

        // The call is answered, talked through and hung up; the returned intent is the one that
        // opens the rating screen.
        Intent rating = CallTestSupport.talkAndHangUp(Robolectric.buildActivity(CallActivity.class, call).setup(), 0);
        CommentTeacherActivity comment = CallTestSupport.openRatingScreen(rating).get();
        ((RatingBar) comment.findViewById(R.id.comment_net_star)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.comment_teacher_star)).setRating(5);
        comment.findViewById(R.id.teacher_comment_submit).performClick();
        // The rated call is taken as the last entry in the server's calls list.
        final JsonObject record = server.store.list("calls").get(server.store.list("calls").size() - 1).getAsJsonObject();
        assertEquals(CallTestSupport.TEACHER_ANNA, record.get("tch_id").getAsInt());
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the stand-in fills the whole record under its lock: seen flagged, it is complete
                synchronized (server.store) {
                    return record.has("is_comment") && record.get("is_comment").getAsInt() == 1;
                }
            }
        });
        // The teacher rating of 5 from the RatingBar reaches teach_star; the network rating of 4
        // is set but not checked.
        assertEquals(5, record.get("teach_star").getAsInt());
    }

    /** Waits for the condition while the clock runs on, as the match screen waits before it acts. */
    private static void awaitWhileTimePasses(final Callable<Boolean> condition) {
        // Each poll advances the clock by 100 through passTime before it checks, so waits built
        // into the screen can run out.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CallTestSupport.passTime(100);
                return condition.call();
            }
        });
    }

    private MatchTeacherActivity open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchTeacherActivity.class);
        // The level goes in the match_teacher_type extra; these tests use 2 for a level with a
        // free teacher and 1 for a level without one.
        intent.putExtra("match_teacher_type", level);
        return Robolectric.buildActivity(MatchTeacherActivity.class, intent).setup().get();
    }
}
