/*
 * Exercises the screen shown after a call, which is built from a CallInfo whose target, calls and
 * today_times fields decide which dialog appears. start packs a CallInfo into the screen's intent
 * through FZIntentCreator and builds the activity. Each test then taps the latest recorded dialog
 * and checks that the screen finishes, either after the tap or at once. The treasure-box test also
 * rewrites user 1001's signed days on the ApiStubServer so that the server counts a ten-day run.
 */
package refactor.business.me.learnGoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.net.data.CallInfo;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MeTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import aptintent.lib.AptIntent;
import refactor.business.FZIntentCreator;
import refactor.common.baseUi.FZMainDialog;
import refactor.business.me.setLearnGoal.FZSetLearnGoalActivity;

@RunWith(RobolectricTestRunner.class)
public class FZLearnGoalDialogActivityTest {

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

    /** After the rating: ten days in a row signed, so the call summary holds a box; it gives a card. */
    @Test
    public void opensTheTreasureBox() {
        JsonObject state = server.store.find("sign_states", "uid", "1001");
        JsonArray signed = new JsonArray();
        // This is midnight GMT+8 of the current UTC date; if a whole day has passed since then,
        // the GMT+8 date has rolled over, so it moves one day on. Example: at 20:00 UTC on day D
        // it first gives 16:00 UTC of D-1, then 16:00 UTC of D, which is the start of D+1 in
        // GMT+8.
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400 - 8 * 3600;
        if (today + 86400 <= System.currentTimeMillis() / 1000) {
            today += 86400;
        }
        // Ten consecutive days ending today.
        for (int i = 0; i < 10; i++) {
            signed.add(today - i * 86400L);
        }
        state.add("signed", signed);
        CallInfo info = callInfo(20, 25, 1);
        info.if_bag = 1;

        final Activity activity = start(info);
        Dialog box = ShadowDialog.getLatestDialog();
        // Opens the box through the dialog's single button.
        MeTestSupport.click(box.findViewById(R.id.tv_single));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog tip = ShadowDialog.getLatestDialog();
                return tip instanceof FZMainDialog && tip.isShowing() && ((TextView) tip.findViewById(R.id.tv_content)).getText().toString().contains("remedy card");
            }
        });
        // The seed state holds one card and the box adds one.
        assertEquals(2, state.get("card_num").getAsInt());
        MeTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_single));
        assertTrue(activity.isFinishing());
    }

    /** No goal: the prompt on the 1st and 5th call of the day only; a goal not reached: once a day. */
    @Test
    public void promptsToSetAGoalAndRemindsOnceADay() {
        // No goal (target 0) on the first call of the day shows the prompt; tv_right leads to
        // setting a goal.
        Activity activity = start(callInfo(0, 5, 1));
        MeTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FZSetLearnGoalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The second call with no goal shows no prompt, and the screen finishes at once.
        assertTrue(start(callInfo(0, 5, 2)).isFinishing());

        Dialog before = ShadowDialog.getLatestDialog();
        // With a goal of 20 and 12 counted, the reminder shows the rest: 20 - 12 = 8.
        activity = start(callInfo(20, 12, 3));
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind != before && remind.isShowing());
        assertEquals("8 more minutes of learning today reach your goal.",
                ((TextView) remind.findViewById(R.id.tv_content)).getText().toString());
        MeTestSupport.click(remind.findViewById(R.id.tv_single));
        assertTrue(activity.isFinishing());

        // A later call on the same day, with the goal still not reached, finishes without a
        // showing dialog.
        assertTrue(start(callInfo(20, 15, 4)).isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Goal reached, 20 of 20, so there is nothing to show.
        assertTrue(start(callInfo(20, 20, 1)).isFinishing());
    }

    private static CallInfo callInfo(int target, int calls, int todayTimes) {
        CallInfo info = new CallInfo();
        info.target = target;
        info.calls = calls;
        info.today_times = todayTimes;
        return info;
    }

    private static Activity start(CallInfo info) {
        Intent intent = AptIntent.create(FZIntentCreator.class).learnGoalDialogActivity(RuntimeEnvironment.getApplication(), info);
        return Robolectric.buildActivity(FZLearnGoalDialogActivity.class, intent).setup().get();
    }
}
