package refactor.business.me.learnGoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.elberel.funchat.testsupport.MeTestSupport.awaitText;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MeTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FZLearnGoalActivityTest {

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

    /** The seed user signed 1, 2, 3, 5, 6 and 8 days ago and holds one card: day 4 is remedied. */
    @Test
    public void showsThePageAndRemediesAMissedDay() {
        final FZLearnGoalActivity activity = Robolectric.buildActivity(FZLearnGoalActivity.class).setup().get();
        final TextView streak = (TextView) activity.findViewById(R.id.tv_continue_day);
        awaitText(streak, "3");
        assertEquals("Remedy cards: 1", ((TextView) activity.findViewById(R.id.tv_remedy_count)).getText().toString());

        View remedy = dayWithStatus(activity, FZSignInDay.STATUS_REMEDY);
        assertNotNull("a day to remedy", remedy);
        remedy.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        MeTestSupport.click(ask.findViewById(R.id.tv_right));
        awaitText(streak, "6");
        assertEquals("Remedy cards: 0", ((TextView) activity.findViewById(R.id.tv_remedy_count)).getText().toString());

        // the three-month calendar marks every signed day: the six seeded and the remedied one
        MeTestSupport.click(activity.findViewById(R.id.layout_sign_detail));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof FZSignInCalendarDialog;
            }
        });
        ViewPager months = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp_calendar);
        assertEquals(3, months.getAdapter().getCount());
        int signed = 0;
        for (int p = 0; p < months.getChildCount(); p++) {
            CommonRecyclerAdapter<FZSignInDay> month = (CommonRecyclerAdapter<FZSignInDay>) ((RecyclerView) months.getChildAt(p)).getAdapter();
            for (int i = 0; i < month.getItemCount(); i++) {
                signed += month.getItem(i).getStatus() == FZSignInDay.STATUS_SIGN_IN_DONE ? 1 : 0;
            }
        }
        assertEquals(7, signed);
        ShadowDialog.getLatestDialog().dismiss();

        // share: the share sheet with the page's share data
        MeTestSupport.click(activity.findViewById(R.id.tv_share));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
    }

    /** A day of status 3 without a card only says so; a signed day does nothing. */
    @Test
    public void remediesOnlyAMissedDayWithACard() {
        JsonObject state = server.store.find("sign_states", "uid", "1001");
        state.addProperty("card_num", 0);
        FZLearnGoalActivity activity = Robolectric.buildActivity(FZLearnGoalActivity.class).setup().get();
        awaitText((TextView) activity.findViewById(R.id.tv_remedy_count), "Remedy cards: 0");

        dayWithStatus(activity, FZSignInDay.STATUS_REMEDY).performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("You have no remedy cards. Open treasure boxes to win them.",
                ((TextView) none.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.layout_two_button).getVisibility());
        MeTestSupport.click(none.findViewById(R.id.tv_single));
        assertFalse(none.isShowing());

        dayWithStatus(activity, FZSignInDay.STATUS_SIGN_IN_DONE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == none && !none.isShowing());
        assertEquals(6, state.getAsJsonArray("signed").size());

    }

    /** The item view of the first day in the two-week strip with the status, or null. */
    static View dayWithStatus(FZLearnGoalActivity activity, int status) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_day_big);
        for (int p = 0; p < pager.getChildCount(); p++) {
            RecyclerView week = (RecyclerView) pager.getChildAt(p);
            CommonRecyclerAdapter<FZSignInDay> adapter = (CommonRecyclerAdapter<FZSignInDay>) week.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = week.findViewHolderForAdapterPosition(i);
                if (adapter.getItem(i).getStatus() == status && holder != null) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }
}
