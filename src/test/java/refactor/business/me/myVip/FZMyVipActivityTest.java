/*
 * Checks FZMyVipActivity for a VIP and for a non-VIP, and FZPrivilegeDetailActivity opened
 * directly with an intent built by FZIntentCreator. The ApiStubServer is started for each test,
 * but each test signs in itself. Any change to user 1001's record is therefore made before
 * MeTestSupport.signIn is called.
 */
package refactor.business.me.myVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MeTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import aptintent.lib.AptIntent;
import refactor.business.FZIntentCreator;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.vipPay.FZVipPayActivity;

@RunWith(RobolectricTestRunner.class)
public class FZMyVipActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A VIP sees the expiry and the privileges: a title row per group, then its privileges. */
    @Test
    public void showsExpiryAndPrivilegesToAVip() {
        // Forty days ahead, in seconds, the unit vip_endtime holds.
        long end = System.currentTimeMillis() / 1000 + 40 * 86400L;
        JsonObject user = server.store.user(1001);
        user.addProperty("is_vip", 1);
        user.addProperty("vip_endtime", end);
        MeTestSupport.signIn();

        final FZMyVipActivity activity = Robolectric.buildActivity(FZMyVipActivity.class).setup().get();
        // The expected date is formatted in the default time zone from the same seconds.
        assertEquals("VIP until " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)),
                ((TextView) activity.findViewById(R.id.tv_expire_time)).getText().toString());
        // A VIP is not sent to any other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_root);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six rows in all from the seeded privilege groups, title rows and privilege rows
                // together.
                return list.getAdapter().getItemCount() == 6;
            }
        });
        // The first row is a group title and the second a privilege, so their view types differ.
        assertTrue(list.getAdapter().getItemViewType(0) != list.getAdapter().getItemViewType(1));
    }

    /** A non-VIP is sent to the purchase; coming back still not VIP closes the screen. */
    @Test
    public void sendsANonVipToPurchase() {
        MeTestSupport.signIn();
        FZMyVipActivity activity = Robolectric.buildActivity(FZMyVipActivity.class).setup().get();
        // The purchase screen is started for a result, and this screen stays open while it runs.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FZVipPayActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // Returning RESULT_CANCELED while the user is still not a VIP makes the screen finish.
        shadowOf(activity).receiveResult(pay, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** Started with the privileges and an index (nothing in the app starts it): that page, and the button to buy. */
    @Test
    public void privilegeDetailOpensAtTheIndex() {
        MeTestSupport.signIn();
        // Two privileges; index 1 selects the second, Book ahead.
        ArrayList<FZPrivilegeWrapper.Privilege> privileges = new ArrayList<>();
        for (String desc : new String[]{"Lower course prices", "Book ahead"}) {
            FZPrivilegeWrapper.Privilege privilege = new FZPrivilegeWrapper.Privilege();
            privilege.desc = desc;
            privilege.url = "https://help.example/vip.html";
            privileges.add(privilege);
        }
        Intent intent = AptIntent.create(FZIntentCreator.class)
                .privilegeDetailActivity(RuntimeEnvironment.getApplication(), privileges, 1);
        FZPrivilegeDetailActivity activity = Robolectric.buildActivity(FZPrivilegeDetailActivity.class, intent).setup().get();
        // The title follows the privilege at the given index.
        assertEquals("Book ahead", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        TextView open = (TextView) activity.findViewById(R.id.tv_open_vip);
        assertEquals("Become a VIP", open.getText().toString());
        MeTestSupport.click(open);
        // The buy button opens the purchase screen.
        assertEquals(FZVipPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
