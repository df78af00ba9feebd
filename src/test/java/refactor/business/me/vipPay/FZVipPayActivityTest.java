package refactor.business.me.vipPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import refactor.business.me.myVip.FZMyVipActivity;

@RunWith(RobolectricTestRunner.class)
public class FZVipPayActivityTest {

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

    /** From My VIP: a month paid from the balance (120.00); the user is VIP and My VIP shows the end. */
    @Test
    public void buysAMonthWithTheBalance() {
        FZMyVipActivity myVip = Robolectric.buildActivity(FZMyVipActivity.class).setup().get();
        Intent intent = shadowOf(myVip).getNextStartedActivityForResult().intent;
        final Activity pay = Robolectric.buildActivity(FZVipPayActivity.class, intent).setup().get();
        MeTestSupport.awaitText((TextView) pay.findViewById(R.id.tv_pay), "Pay ¥30.00");
        assertEquals("¥120.00", ((TextView) pay.findViewById(R.id.tv_my_balance)).getText().toString());

        MeTestSupport.click(pay.findViewById(R.id.layout_balance_pay));
        assertEquals("Pay with the balance", ((TextView) pay.findViewById(R.id.tv_pay)).getText().toString());
        MeTestSupport.click(pay.findViewById(R.id.tv_pay));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(FunChatApplication.getInstance().getUser_2().isVip());
        JsonObject user = server.store.user(1001);
        assertEquals("90.00", user.get("account").getAsString());
        assertEquals(1, user.get("is_vip").getAsInt());

        shadowOf(myVip).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(myVip.isFinishing());
        final TextView expiry = (TextView) myVip.findViewById(R.id.tv_expire_time);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expiry.getText().toString().startsWith("VIP until 20");
            }
        });
    }

    /** 298.00 with 120.00 in the balance: balance plus a card pays 178.00; the card services answer unpaid. */
    @Test
    public void paysTheRestByCardWhenTheBalanceIsShort() {
        final Activity pay = Robolectric.buildActivity(FZVipPayActivity.class).setup().get();
        final TextView button = (TextView) pay.findViewById(R.id.tv_pay);
        MeTestSupport.awaitText(button, "Pay ¥30.00");
        RecyclerView prices = (RecyclerView) pay.findViewById(R.id.rv_pay_price);
        MeTestSupport.click(prices.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("Pay ¥298.00", button.getText().toString());

        MeTestSupport.click(pay.findViewById(R.id.layout_balance_pay));
        assertEquals("Pay ¥178.00", button.getText().toString());
        assertTrue(pay.findViewById(R.id.img_check_balance).isSelected());
        assertTrue(pay.findViewById(R.id.img_check_wechat).isSelected());
        MeTestSupport.click(button);
        final JsonArray orders = server.store.list("deposits");
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.size() == 1 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertOrder(orders.get(0).getAsJsonObject(), "wechat");

        MeTestSupport.click(pay.findViewById(R.id.layout_alipay_pay));
        assertTrue(pay.findViewById(R.id.img_check_alipay).isSelected());
        MeTestSupport.click(button);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.size() == 2 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertOrder(orders.get(1).getAsJsonObject(), "alipay");

        assertFalse(pay.isFinishing());
        assertFalse(FunChatApplication.getInstance().getUser_2().isVip());
        assertEquals("120.00", server.store.user(1001).get("account").getAsString());
    }

    private static void assertOrder(JsonObject order, String channel) {
        assertEquals(channel, order.get("channel").getAsString());
        assertEquals("178.00", order.get("amount").getAsString());
        assertEquals("702", order.get("vip_id").getAsString());
        assertEquals(0, order.get("status").getAsInt());
    }
}
