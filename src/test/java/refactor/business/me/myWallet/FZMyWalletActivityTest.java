/*
 * Drives the wallet screen under Robolectric against a local stub API server, with the seed user
 * signed in. It checks the balance header, the month grouping of bills, the recharge round trip
 * and a pull to refresh. Each test starts a fresh server and signs in first, and stops the server
 * afterwards. Rows are read by adapter position: position 0 is the header with the balance and the
 * recharge button, and later positions are bills. The helpers wait for a number of items, scroll a
 * row into view before reading it, and play a drag gesture.
 */
package refactor.business.me.myWallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.tabmine.account.RechargeActivity;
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

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FZMyWalletActivityTest {

    /**
     * Started for each test. Its in-memory store is edited directly, so the app's next request
     * sees the change.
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

    /** The balance, the seed user's four bills of one month under one heading; a recharge adds a month; a pull reloads. */
    @Test
    public void showsBalanceAndBillsByMonthAndRefreshesAfterRecharge() {
        Activity activity = Robolectric.buildActivity(FZMyWalletActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Five non-null items means the balance header plus the four seed bills.
        awaitRows(list, 5);
        assertEquals("¥120.00", text(list, 0, R.id.tv_money));
        assertEquals("Call minutes exchanged", text(list, 1, R.id.tv_bill_type));
        // Only the first bill of a month shows the month heading, so row 1 shows it and row 2
        // hides it.
        assertEquals(View.VISIBLE, view(list, 1, R.id.tv_title_time).getVisibility());
        assertEquals(View.GONE, view(list, 2, R.id.tv_title_time).getVisibility());

        MeTestSupport.click(view(list, 0, R.id.btn_recharge));
        // The recharge button starts its screen for a result. The intent is kept so the same
        // request can be answered below.
        Intent recharge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // The new bill is stamped with the current time in seconds. It and the raised balance go
        // into the store before the result is delivered, so the reload that the result triggers
        // sees both.
        JsonObject bill = new JsonObject();
        bill.addProperty("id", 9001);
        bill.addProperty("uid", 1001);
        bill.addProperty("create_time", System.currentTimeMillis() / 1000);
        bill.addProperty("type", 1);
        bill.addProperty("state", 1);
        bill.addProperty("title", "Recharge (wechat)");
        bill.addProperty("amount", "+50.00");
        server.store.list("bills").add(bill);
        server.store.user(1001).addProperty("account", "170.00");
        // RESULT_OK is what makes the wallet reload its balance and bills.
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, null);
        awaitRows(list, 6);
        MeTestSupport.awaitText((TextView) view(list, 0, R.id.tv_money), "¥170.00");
        assertEquals("Recharge (wechat)", text(list, 1, R.id.tv_bill_type));
        // The new bill is in the current month and sorts first. The seed bills belong to another
        // month, so the first of them at row 2 starts a heading of its own again.
        assertEquals(View.VISIBLE, view(list, 2, R.id.tv_title_time).getVisibility());

        // The balance changes with no recharge result, so only the pull's reload can show 200.00.
        // Scrolling to the top first lets the drag start where a pull to refresh is taken.
        server.store.user(1001).addProperty("account", "200.00");
        list.scrollToPosition(0);
        MeTestSupport.settle();
        pull(list);
        MeTestSupport.awaitText((TextView) view(list, 0, R.id.tv_money), "¥200.00");
    }

    /** A finger drags the list down from its top, as a pull to refresh. */
    private static void pull(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger lands at the list's horizontal centre, 5 px below its top, in window
        // coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 5;
        View root = list.getRootView();
        long time = SystemClock.uptimeMillis();
        // Events go to the root view so the swipe layout above the list can intercept them. Ten
        // moves of 40 px, 10 ms apart, drag 400 px down, and the up event follows at 110 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y + 400, 0));
        // Nothing draws frames here, so the spinner's move into place is ended as its last frame
        // would end it; the refresh starts then.
        ViewGroup swipe = (ViewGroup) list.getParent();
        // The spinner is taken to be the swipe layout's other child: index 1 when the list is
        // child 0, otherwise index 0.
        View spinner = swipe.getChildAt(swipe.indexOfChild(list) == 0 ? 1 : 0);
        try {
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            onAnimationEnd.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            // A failed reflective call fails the test instead of leaving the refresh unstarted.
            throw new AssertionError(e);
        }
    }

    private static void awaitRows(final RecyclerView list, final int rows) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only non-null items are counted, not getItemCount, and the wait ends only on an
                // exact match.
                CommonRecyclerAdapter<?> adapter = (CommonRecyclerAdapter<?>) list.getAdapter();
                int items = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    items += adapter.getItem(i) != null ? 1 : 0;
                }
                return items == rows;
            }
        });
        // Settling after the wait lets layout finish, so the rows can be found by position.
        MeTestSupport.settle();
    }

    private static View view(RecyclerView list, int position, int id) {
        // A view holder exists only for laid-out rows, so the row is scrolled in and layout
        // settled before the lookup. Without this, the lookup returns null.
        list.scrollToPosition(position);
        MeTestSupport.settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) view(list, position, id)).getText().toString();
    }
}
