/*
 * Runs the course purchase screens against a local API server with a signed-in user. The buy
 * screen is opened for package 802 at 40.00, and the tests choose balance or Alipay, pay, and then
 * read the server's user record and purchases list. Assertions on the server side look at the
 * balance in the account field and at a purchase record matched by the user's id and the package
 * ref. The package page test starts from detail id 302 and checks that its buy bar opens the buy
 * screen for package 802.
 */
package com.elberel.funchat.tabmicrocourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonElement;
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

import refactor.business.me.vipPay.FZVipPayActivity;

@RunWith(RobolectricTestRunner.class)
public class CourseBuyActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Buying "Travel English" (pk 802, 40.00) from the balance: charged, granted, RESULT_OK. */
    @Test
    public void buyWithBalance() {
        final CourseBuyActivity buy = open();
        TextView pay = (TextView) buy.findViewById(R.id.course_buy_btn);
        // Before a payment method is chosen, the button shows the package price passed to
        // createIntent.
        assertEquals("Pay ¥40.00", pay.getText().toString());
        buy.findViewById(R.id.img_check_balance).performClick();
        assertEquals("Pay from balance", pay.getText().toString());
        // The VIP tip appears only after balance is chosen; opening it starts FZVipPayActivity,
        // and reading the started activity here uses it up.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.tv_vip_tip).getVisibility());
        buy.findViewById(R.id.tv_vip_tip).performClick();
        assertEquals(FZVipPayActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        pay.performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buy.isFinishing();
            }
        });
        // A successful balance payment finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // After the 40.00 charge the account reads 80.00.
        assertEquals("80.00", user().get("account").getAsString());
        assertNotNull(purchase(802));
    }

    /**
     * The balance is checked again by the server: spent meanwhile, the purchase is refused and
     * the screen stays. Alipay, not there, answers unpaid.
     */
    @Test
    public void shortBalanceRefusedAndAlipayUnpaid() {
        final CourseBuyActivity buy = open();
        buy.findViewById(R.id.img_check_balance).performClick();
        // The stored user object is changed in place after balance is chosen, so the server's own
        // check sees 10.00, below the 40.00 price, and refuses.
        user().addProperty("account", "10.00");
        buy.findViewById(R.id.course_buy_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && ShadowToast.getTextOfLatestToast().contains("insufficient balance");
            }
        });
        // The refusal leaves the screen open and the balance unchanged, and no purchase is
        // recorded.
        assertFalse(buy.isFinishing());
        assertEquals("10.00", user().get("account").getAsString());
        assertNull(purchase(802));

        // Checking Alipay marks its CheckBox; paying then ends in an "Alipay is not available"
        // toast, with no purchase and the screen still open.
        buy.findViewById(R.id.img_check_alipay).performClick();
        assertTrue(((android.widget.CheckBox) buy.findViewById(R.id.img_check_alipay)).isChecked());
        buy.findViewById(R.id.course_buy_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().contains("Alipay is not available");
            }
        });
        assertFalse(buy.isFinishing());
        assertNull(purchase(802));
    }

    /** The package page of "Travel English" (from its detail): its price on the buy bar, which opens the purchase. */
    @Test
    public void packagePage() {
        // The page is opened with id 302, while the buy screen it leads to must receive package id
        // 802.
        Intent intent = CoursePayWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "Travel English", 302, 0);
        final CoursePayWebViewActivity page = Robolectric.buildActivity(CoursePayWebViewActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView bar = (TextView) page.findViewById(R.id.common_bottom_text);
                // The bar is ready only once it is shown with the loaded price, so waiting for the
                // view alone would not be enough.
                return bar != null && bar.isShown() && "Buy for ¥40.00".equals(bar.getText().toString());
            }
        });
        TextView bar = (TextView) page.findViewById(R.id.common_bottom_text);
        ((View) bar.getParent()).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(802, next.getExtras().getInt("packageId"));
    }

    private CourseBuyActivity open() {
        Intent intent = CourseBuyActivity.createIntent(RuntimeEnvironment.getApplication(), "Travel English", 802, "40.00", 90, 30f);
        final CourseBuyActivity buy = Robolectric.buildActivity(CourseBuyActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The buy view becomes visible only after loading finishes, so tests wait for it
                // before they click.
                return buy.findViewById(R.id.course_buy_view).getVisibility() == View.VISIBLE;
            }
        });
        return buy;
    }

    private JsonObject user() {
        // The user record is fetched again from the store by mobile on each call, so it always
        // gives the current stored object.
        return server.store.userByMobile(AppTestSupport.MOBILE);
    }

    private JsonObject purchase(int pkId) {
        for (JsonElement e : server.store.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            // A purchase matches only when both the buyer's uid and the package ref agree; with no
            // match the method returns null.
            if (p.get("uid").getAsInt() == user().get("id").getAsInt() && p.get("ref").getAsInt() == pkId) {
                return p;
            }
        }
        return null;
    }
}
