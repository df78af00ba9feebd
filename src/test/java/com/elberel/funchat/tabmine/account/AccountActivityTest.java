/*
 * Drives the account, bill, coupon and Alipay withdraw screens against a stub server that is
 * signed in per test. user holds the store's record for the test mobile number, and the tests read
 * it after the app acts. The assertions take that user to start with 120.00 in account and 20.00
 * in prize. Store reads and writes hold the store's monitor, as the other store accesses in these
 * tests do. openWithdraw prepares a bound account for the withdraw tests, and the last test checks
 * how the amount field trims input.
 */
package com.elberel.funchat.tabmine.account;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.stickylistheaders.StickyListHeadersListView;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.tabmine.CouponActivity;
import com.elberel.funchat.tabmine.account.data.BillItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private ApiStubServer server;
    /**
     * The tests read this record again after the app has acted, so they depend on it showing the
     * store's current values.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
        user = server.store.userByMobile(MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a wait condition on the latest toast text. Calling equals on the expected text gives
     * false rather than throwing while no toast exists yet.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Reads a user field as a string under the store lock; money("account") gives "120.00" before
     * any change. A missing field makes get return null and the call throw.
     */
    private String money(String field) {
        synchronized (server.store) {
            return user.get(field).getAsString();
        }
    }

    @Test
    public void balanceBillsAndCoupon() {
        // a withdrawal the review refused
        JsonObject refused = new JsonObject();
        refused.addProperty("id", 900);
        refused.add("uid", user.get("id"));
        // type 2, state 3 and a negative amount make up a withdrawal that was refused. create_time
        // is in seconds, like the other stored times.
        refused.addProperty("type", 2);
        refused.addProperty("state", 3);
        refused.addProperty("title", "Withdraw to Alipay");
        refused.addProperty("amount", "-50.00");
        refused.addProperty("create_time", System.currentTimeMillis() / 1000);
        synchronized (server.store) {
            server.store.list("bills").add(refused);
        }
        final AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        // The rows live in the sticky-header wrapper's inner list. Header rows share positions
        // with bills, so the condition waits for more than five items with a BillItem at position
        // 5.
        final ListView list = ((StickyListHeadersListView) account.findViewById(R.id.cost_list)).mList;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 5 && list.getAdapter().getItem(5) instanceof BillItem;
            }
        });
        // The screen shows the amounts with a ¥ prefix, and the local user database caches the
        // same account value without it.
        assertEquals("¥120.00", ((TextView) account.findViewById(R.id.all_account)).getText().toString());
        assertEquals("¥20.00", ((TextView) account.findViewById(R.id.cash_value)).getText().toString());
        assertEquals("120.00", DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID()).getAccount());

        // the refused withdrawal opens its detail; a call bill opens nothing
        BillItem first = (BillItem) list.getAdapter().getItem(1);
        assertEquals("Withdraw to Alipay", first.title);
        // Position 1 holds the refused withdrawal. The captured intent is used to build the detail
        // screen, which shows that withdrawal's state text.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(account).getNextStartedActivity();
        BillDetailActivity detailActivity = Robolectric.buildActivity(BillDetailActivity.class, detail).setup().get();
        assertEquals("Refused after review", ((TextView) detailActivity.findViewById(R.id.bill_state_str)).getText().toString());
        list.performItemClick(null, 2, 2);
        // getNextStartedActivity removes each intent it returns, so null here means the click on
        // position 2 started nothing.
        assertEquals(null, shadowOf(account).getNextStartedActivity());

        // a coupon adds to the balance, once
        account.findViewById(R.id.use_coupon).performClick();
        final CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) coupon.findViewById(R.id.coupon_et)).setText("welcome10");
        // The code welcome10 adds 10.00, so 120.00 + 10.00 gives 130.00. The second submit of the
        // same code gets the already-used toast and leaves 130.00.
        coupon.findViewById(R.id.coupon_btn).performClick();
        await(toastIs("Coupon used: 10.00 added to your balance"));
        assertEquals("130.00", money("account"));
        coupon.findViewById(R.id.coupon_btn).performClick();
        await(toastIs("you have already used this coupon"));
        assertEquals("130.00", money("account"));
    }

    @Test
    public void alipayBindWithdrawAndUnbind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayBindWithdrawActivity.class);
        // This extra is the withdrawable amount. The later 25 exceeds it, and 15.5 in the last
        // withdraw test does not.
        intent.putExtra("key_bonus_can_withdraw", "20.00");
        final AlipayBindWithdrawActivity activity = Robolectric.buildActivity(AlipayBindWithdrawActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A user with no bound account first sees bind_notice_ll.
                return activity.findViewById(R.id.bind_notice_ll).isShown();
            }
        });

        // bind, with the code sent to the phone
        activity.findViewById(R.id.bind_goto_bind_btn).performClick();
        ((EditText) activity.findViewById(R.id.bind_phone_ce)).setText(MOBILE);
        activity.findViewById(R.id.bind_get_sms).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition waits until the stub has recorded a code for the number; the same
                // lookup then gives the code that is typed in.
                return server.store.codeSent(MOBILE, 3) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.bind_smscode_ce)).setText(server.store.codeSent(MOBILE, 3));
        activity.findViewById(R.id.bind_bind_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.withdraw_ll).isShown();
            }
        });
        assertEquals(MOBILE, money("alipay_account"));

        // more than the withdrawable part is refused, the balance stays
        ((EditText) activity.findViewById(R.id.withdraw_alipay_sum_ce)).setText("25");
        activity.findViewById(R.id.withdraw_alipay_commit_btn).performClick();
        // 25 is above the 20.00 allowed, so the request is refused and both account and prize keep
        // their starting values.
        await(toastIs("you can withdraw at most 20.00"));
        assertEquals("120.00", money("account"));
        assertEquals("20.00", money("prize"));

        // unbind after the confirmation
        activity.findViewById(R.id.withdraw_alipay_unbind_btn).performClick();
        // Unbinding only happens after the dialog's confirm button, and it brings back the bind
        // notice and removes alipay_account from the record.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.bind_notice_ll).isShown();
            }
        });
        synchronized (server.store) {
            assertTrue(!user.has("alipay_account"));
        }
    }

    @Test
    public void withdrawWithinTheBalanceLeavesABill() {
        final AlipayBindWithdrawActivity activity = openWithdraw();
        // openWithdraw put the mobile in as alipay_account, so the screen shows it as the bound
        // account.
        assertEquals(MOBILE, ((TextView) activity.findViewById(R.id.withdraw_alipay_account_tv)).getText().toString());
        ((EditText) activity.findViewById(R.id.withdraw_alipay_sum_ce)).setText("15.5");
        activity.findViewById(R.id.withdraw_alipay_commit_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Withdrawal of 15.50 requested"));
        // 15.5 is shown as 15.50 and taken from both fields: 120.00 - 15.50 = 104.50 and 20.00 -
        // 15.50 = 4.50.
        assertEquals("104.50", money("account"));
        assertEquals("4.50", money("prize"));
    }

    /** The withdraw screen of a user with a bound Alipay account and 20.00 to withdraw. */
    private AlipayBindWithdrawActivity openWithdraw() {
        synchronized (server.store) {
            // The account is set before the activity is built, because the screen chooses between
            // the bind and withdraw views when it loads.
            user.addProperty("alipay_account", MOBILE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayBindWithdrawActivity.class);
        intent.putExtra("key_bonus_can_withdraw", "20.00");
        final AlipayBindWithdrawActivity activity = Robolectric.buildActivity(AlipayBindWithdrawActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.withdraw_ll).isShown();
            }
        });
        return activity;
    }

    /** A pasted amount keeps two decimals; a digit typed after it is refused, one before the dot kept. */
    @Test
    public void withdrawAmountKeepsTwoDecimals() {
        final AlipayBindWithdrawActivity activity = openWithdraw();
        EditText amount = (EditText) activity.findViewById(R.id.withdraw_alipay_sum_ce);
        // Trace: "1.2345" is cut to "1.23", and the appended "6" is refused, leaving "1.23". The
        // "1" inserted at 0 is before the dot and kept, giving "11.23".
        amount.getText().append("1.2345");
        amount.getText().append("6");
        amount.getText().insert(0, "1");
        assertEquals("11.23", amount.getText().toString());
    }
}
