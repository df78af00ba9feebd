/*
 * Checks recharge with a preset amount against a stub server that is signed in per test. A preset
 * button fills the amount field, then each payment channel is tried in turn. The test asserts that
 * each channel left a deposit order in the store, in click order, and that the user's balance
 * stayed at 120.00 because neither payment finished.
 */
package com.elberel.funchat.tabmine.account;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.MineTestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wait condition on the latest toast text; it is false while no toast exists, since equals is
     * called on the expected text.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void presetAmountOrdersStayUnpaid() {
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)).setup().get();
        final View info = recharge.findViewById(R.id.recharge_info_ll);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The preset buttons carry their amounts as tags; once the "100" tag can be found,
                // the preset row has been built.
                return info.findViewWithTag("100") != null;
            }
        });
        // a preset amount fills the amount field
        info.findViewWithTag("50").performClick();
        // The tag "50" fills the field with "50" as typed, without decimals.
        assertEquals("50", ((EditText) recharge.findViewById(R.id.account_recharge_value)).getText().toString());

        // Alipay: an order is made, the payment answers unpaid, the balance stays
        recharge.findViewById(R.id.recharge_alipay_ll).performClick();
        await(toastIs("Payment failed: Alipay is not available"));
        // WeChat: an order is made, WeChat is not there
        recharge.findViewById(R.id.recharge_wxpay_ll).performClick();
        // The expected text is the app's own string resource, so the check follows any change to
        // that resource.
        await(toastIs(recharge.getString(R.string.ToastToInstallWeiXin)));
        // Neither failed payment closes the screen.
        assertFalse(recharge.isFinishing());
        synchronized (server.store) {
            JsonArray orders = server.store.list("deposits");
            // Exactly two orders exist, in click order. The first is stored with the amount as
            // "50.00", channel alipay and status 0. The second has channel wechat.
            assertEquals(2, orders.size());
            JsonObject alipay = orders.get(0).getAsJsonObject();
            assertEquals("50.00", alipay.get("amount").getAsString());
            assertEquals("alipay", alipay.get("channel").getAsString());
            assertEquals(0, alipay.get("status").getAsInt());
            assertEquals("wechat", orders.get(1).getAsJsonObject().get("channel").getAsString());
            assertEquals("120.00", server.store.userByMobile(MOBILE).get("account").getAsString());
        }
    }
}
