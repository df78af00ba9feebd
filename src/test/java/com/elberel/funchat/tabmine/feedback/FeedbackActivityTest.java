/*
 * Tests the feedback screen against a stub server that is signed in per test. Whitespace-only text
 * is refused with a toast, and real text is sent. The test checks that the activity finishes, that
 * the store holds exactly one feedback with the text and the user's id, and that a log-archive
 * commit broadcast names an archive with the app's package prefix. A local broadcast receiver
 * registered before the activity starts collects those broadcasts.
 */
package com.elberel.funchat.tabmine.feedback;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.MineTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackIsSentAndTheLogArchiveCommitted() {
        final List<String> archives = new ArrayList<String>();
        // The receiver is registered before the activity is built, so no commit broadcast sent
        // during the test is missed. Each broadcast's extra_info is collected in arrival order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                archives.add(intent.getStringExtra("extra_info"));
            }
        }, new IntentFilter("MtcAcvCommitOkNotification"));
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();

        // blank feedback is not sent
        ((EditText) activity.findViewById(R.id.feedbaCK_edit_text)).setText("   ");
        activity.findViewById(R.id.feedback_commit_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.feedback_can_not_null).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ((EditText) activity.findViewById(R.id.feedbaCK_edit_text)).setText("The call sound is too quiet");
        activity.findViewById(R.id.feedback_commit_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition needs both the activity finishing and at least one archive
                // broadcast.
                return activity.isFinishing() && !archives.isEmpty();
            }
        });
        assertEquals(activity.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        // The archive name must contain the package name followed by an underscore.
        assertTrue(archives.get(0).contains(activity.getPackageName() + "_"));
        synchronized (server.store) {
            // Exactly one stored feedback also shows that the blank attempt reached no store
            // entry.
            assertEquals(1, server.store.list("feedbacks").size());
            JsonObject feedback = server.store.list("feedbacks").get(0).getAsJsonObject();
            assertEquals("The call sound is too quiet", feedback.get("content").getAsString());
            assertEquals(server.store.userByMobile(MOBILE).get("id").getAsInt(), feedback.get("uid").getAsInt());
        }
    }
}
