/*
 * Drives the rankings screen under Robolectric against a signed-in stub server. setUp seeds two
 * calls for today, and the test waits for the day list to fill. It then checks the user's own row
 * and the ranking order, likes the second entry, switches to the week tab and exchanges the reward
 * for cash. Store reads and writes are wrapped in the store's monitor, because the activity's
 * requests reach the same store while the test runs. indexOf maps list rows to adapter positions,
 * so the checks hold whether or not the list has a header.
 */
package com.elberel.funchat.tabmine.rankings;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RankingsActivityTest {

    private ApiStubServer server;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
        user = server.store.userByMobile(MOBILE);
        // today's ended calls: the signed-in user 130 minutes, user 1002 45 minutes
        synchronized (server.store) {
            // Status 1 and a create_time of now put both calls among today's ended calls. 130
            // minutes beats 45, so the signed-in user ranks first and user 1002 second.
            call(user.get("id").getAsInt(), 130);
            call(1002, 45);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void call(int uid, int minutes) {
        JsonObject call = new JsonObject();
        call.addProperty("id", server.store.nextId("calls"));
        call.addProperty("uid", uid);
        call.addProperty("status", 1);
        call.addProperty("minutes", minutes);
        // create_time is kept in seconds since the epoch, not milliseconds, hence the division by
        // 1000.
        call.addProperty("create_time", System.currentTimeMillis() / 1000);
        server.store.list("calls").add(call);
    }

    @Test
    public void rankingsLikeAndExchange() {
        final RankingsActivity rankings = Robolectric.buildActivity(RankingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingsActivity.class)).setup().get();
        final ListView list = (ListView) rankings.findViewById(R.id.day_tab_list_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three items must be present: the own row and the two ranked users.
                // Reading rows earlier would let indexOf or getItem run against a list that has
                // not loaded yet.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
            }
        });
        ListAdapter adapter = list.getAdapter();
        // my own row first, then the ranking
        Rank_List mine = (Rank_List) adapter.getItem(indexOf(adapter, 0));
        assertEquals(1, mine.rank);
        assertEquals(130, mine.total_minutes);
        // Row 2 is the second ranked entry, because row 0 is the user's own row and row 1 holds
        // rank 1.
        int second = indexOf(adapter, 2);
        Rank_List other = (Rank_List) adapter.getItem(second);
        assertEquals(1002, other.uid);

        // like the second
        View row = adapter.getView(second, null, list);
        // The praise count on the row changes as soon as it is tapped, before the server answers,
        // so the like record in the store is awaited separately.
        row.findViewById(R.id.praise_layout).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.praise_Tv)).getText().toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    // The wait ends only when exactly one like record exists, so a duplicate like
                    // would keep it from finishing.
                    return server.store.list("likes").size() == 1;
                }
            }
        });
        synchronized (server.store) {
            assertEquals(1002, server.store.list("likes").get(0).getAsJsonObject().get("to_id").getAsInt());
        }

        // the week tab
        rankings.findViewById(R.id.weekTab).performClick();
        // Clicking the week tab moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) rankings.findViewById(R.id.viewpager)).getCurrentItem());

        // my reward: this week's minutes exchanged for money
        adapter.getView(indexOf(adapter, 0), null, list).findViewById(R.id.self_award).performClick();
        // The self_award click only records an Intent in the shadow, so the test builds
        // ExchangeCashActivity from that Intent itself.
        final ExchangeCashActivity exchange = Robolectric.buildActivity(ExchangeCashActivity.class,
                shadowOf(rankings).getNextStartedActivity()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reward text arrives with a request the exchange screen makes after setup, so
                // it is polled rather than read once.
                return ((TextView) exchange.findViewById(R.id.money)).getText().toString().equals("Reward: 2 yuan");
            }
        });
        exchange.findViewById(R.id.btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("Exchanged 2 yuan, now in your balance").equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (server.store) {
            // The exchange updates the same user JsonObject held since setUp, so its account
            // string is read directly and must show two decimals.
            assertEquals("122.00", user.get("account").getAsString());
        }
    }

    /** The adapter position of the list row (the list may carry a header). */
    private static int indexOf(ListAdapter adapter, int row) {
        // Scans forward from position 0 past any non-ranking items to the first Rank_List, so at
        // least one must exist; the earlier await makes sure of that. With one header, row 0 maps
        // to position 1 and row 2 to position 3.
        int first = 0;
        while (!(adapter.getItem(first) instanceof Rank_List)) {
            first++;
        }
        return first + row;
    }
}
