/*
 * Checks the ranking screen's day and week boards from call records seeded into the stub server,
 * with times worked out in GMT+8. The top three places sit in a header and later places in a list,
 * and the signed-in user's place appears in a tip line. The right button switches to the week
 * board, and tapping the tip opens the main screen. When the run happens on a Monday in GMT+8, the
 * day and week boards match, so only the day board is checked.
 */
package refactor.business.me.rank.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MeTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FZRankActivityTest {

    /**
     * Started for each test. Calls and users are added to its store before the screen loads.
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

    /**
     * Today: Lily 20, user 1002 30, user 1003 10, user 1004 5, user 1005 3 minutes; this week 1003
     * also had 50 minutes on Monday.
     */
    @Test
    public void showsTheDayAndWeekBoards() {
        // Monday 00:01 GMT+8 of the current week. If the locale's week starts on Sunday and today
        // is Sunday, that lands tomorrow, so 7 days are taken off to reach the last Monday.
        Calendar monday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 1);
        if (monday.getTimeInMillis() > System.currentTimeMillis()) {
            monday.add(Calendar.DATE, -7);
        }
        long now = System.currentTimeMillis() / 1000;
        // True while fewer than 86340 seconds have passed since Monday 00:01, that is, while it is
        // still Monday in GMT+8. In that case the 50-minute call also counts on today's board.
        boolean mondayIsToday = now - monday.getTimeInMillis() / 1000 < 86400 - 60;
        addCall(1001, 20, now - 60);
        addCall(1002, 30, now - 60);
        addCall(1003, 10, now - 60);
        addCall(1003, 50, monday.getTimeInMillis() / 1000);
        // Users 1004 and 1005 are added with nicknames and get 5 and 4 minutes today. Today's
        // order is then 1002 (30), 1001 (20), 1003 (10), 1004 (5), 1005 (4), so the user is 2nd
        // and 1004 is 4th.
        for (int uid = 1004; uid <= 1005; uid++) {
            JsonObject learner = new JsonObject();
            learner.addProperty("id", uid);
            learner.addProperty("nickname", "Learner " + uid);
            server.store.list("users").add(learner);
            addCall(uid, 1009 - uid, now - 60);
        }

        FZRankActivity activity = Robolectric.buildActivity(FZRankActivity.class).setup().get();
        TextView myRank = (TextView) activity.findViewById(R.id.textTip);
        // the top three are in the header; the list's first row is the 4th place
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = ViewFinder.find(root, RecyclerView.class);
                // Position 1 is the first ranking row, so the wait ends once it is bound.
                return list != null && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        View firstRow = ViewFinder.find(root, RecyclerView.class).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("4", ((TextView) firstRow.findViewById(R.id.textRank)).getText().toString());
        if (mondayIsToday) {
            // On a Monday, 1003's 60 minutes count today as well, putting the user 3rd. The week
            // checks would repeat this, so the test ends here.
            MeTestSupport.awaitText(myRank, "您的排名是第3名");
            return;
        }
        MeTestSupport.awaitText(myRank, "您的排名是第2名");
        // With five callers, all three header places carry a name.
        assertEquals(3, places(activity));

        MeTestSupport.click(activity.findViewById(R.id.base_right_btn));
        // This week 1003 has 10 + 50 = 60 minutes, ahead of 1002's 30, so the user drops to 3rd.
        MeTestSupport.awaitText(myRank, "您的排名是第3名");
        assertEquals("本周", ((TextView) activity.findViewById(R.id.base_right_btn)).getText().toString());

        MeTestSupport.click(activity.findViewById(R.id.textTip));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The header's places that show a name. */
    private static int places(FZRankActivity activity) {
        // Counts the header children whose name view has text. Each child is expected to hold a
        // textName view.
        View info = activity.findViewById(R.id.layoutInfo);
        int shown = 0;
        for (int i = 0; i < ((android.view.ViewGroup) info).getChildCount(); i++) {
            TextView name = (TextView) ((android.view.ViewGroup) info).getChildAt(i).findViewById(R.id.textName);
            shown += name.getText().length() > 0 ? 1 : 0;
        }
        return shown;
    }

    private void addCall(int uid, int minutes, long time) {
        JsonObject call = new JsonObject();
        // The id grows with the list size, so each call gets its own id. The end time is the start
        // plus minutes times 60 seconds.
        call.addProperty("id", 900 + server.store.list("calls").size());
        call.addProperty("uid", uid);
        call.addProperty("tch_id", 2001);
        call.addProperty("status", 1);
        call.addProperty("create_time", time);
        call.addProperty("end_time", time + minutes * 60);
        call.addProperty("minutes", minutes);
        server.store.list("calls").add(call);
    }
}
