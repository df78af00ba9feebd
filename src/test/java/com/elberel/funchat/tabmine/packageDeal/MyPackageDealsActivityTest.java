/*
 * Exercises the package screens reached from the mine tab, using purchases written straight into
 * the stub server's store. MyPackageDealsActivity lists the bought package, the recommended ones
 * and the minutes left. Its buttons start PackageDetailWebViewActivity and
 * MorePackageDealsActivity in normal mode and in history mode. A second test starts payment from a
 * recommended package's price button and expects a failure toast and no new purchase. Lists fill
 * asynchronously, so each check waits on child or row counts.
 */
package com.elberel.funchat.tabmine.packageDeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.linearListView.LinearListView;
import com.elberel.funchat.R;
import com.elberel.funchat.testsupport.AppTestSupport;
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
public class MyPackageDealsActivityTest {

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

    /**
     * My packages (as the mine tab opens them): the live one bought and the recommended ones, a
     * package's page, the list of more packages and the history of ended ones.
     */
    @Test
    public void packages() {
        // A purchase record in the form the stub server stores, with uid 1001, package ref 501 and
        // 45 of 60 minutes left.
        JsonObject bought = new JsonObject();
        bought.addProperty("id", 99);
        bought.addProperty("uid", 1001);
        bought.addProperty("kind", "package");
        bought.addProperty("ref", 501);
        bought.addProperty("amount", "60.00");
        bought.addProperty("minutes", 60);
        bought.addProperty("remainder", 45);
        bought.addProperty("create_time", 1705190400);
        bought.addProperty("end_time", 1924992000);
        server.store.list("purchases").add(bought);
        // A deep copy, so changing id, ref and end_time leaves the first record, already in the
        // list, as it was.
        JsonObject ended = bought.deepCopy();
        ended.addProperty("id", 100);
        ended.addProperty("ref", 502);
        // An end time earlier than the first record's; the history check below expects only this
        // record to count as ended.
        ended.addProperty("end_time", 1600000000);
        server.store.list("purchases").add(ended);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPackageDealsActivity.class);
        // This extra and the live purchase's remainder are both 45, so the displayed 45 below
        // would match either source.
        intent.putExtra("dayRemainTime", 45L);
        final MyPackageDealsActivity mine = Robolectric.buildActivity(MyPackageDealsActivity.class, intent).setup().get();
        final LinearListView boughtList = (LinearListView) mine.findViewById(R.id.package_buy_deals);
        final LinearListView recommended = (LinearListView) mine.findViewById(R.id.package_recommend_deals);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expects one bought package, with the ended one left out, and at least one
                // recommended package.
                return boughtList.getChildCount() == 1 && recommended.getChildCount() > 0;
            }
        });
        // the minutes left are the live package's; a package on sale shows the day it would end
        assertEquals("45" + mine.getString(R.string.MyPackageDealsActivity_minue), ((TextView) mine.findViewById(R.id.remain_time)).getText().toString());
        // The description must be the expire string followed by four, two and two digits joined by
        // hyphens.
        assertTrue(((TextView) recommended.getChildAt(0).findViewById(R.id.description)).getText().toString().matches(mine.getString(R.string.expire) + "\\d{4}-\\d{2}-\\d{2}"));

        recommended.getChildAt(0).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PackageDetailWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is only built, which checks that the started intent is enough for it
        // to set up without error.
        Robolectric.buildActivity(PackageDetailWebViewActivity.class, next).setup();

        mine.findViewById(R.id.buy_more_btn).performClick();
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MorePackageDealsActivity.MODE_NORMAL, next.getIntExtra(MorePackageDealsActivity.KEY_MODE, 0));
        final MorePackageDealsActivity more = Robolectric.buildActivity(MorePackageDealsActivity.class, next).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The more-packages list must show two data rows from the stub server.
                return rows((ListView) more.findViewById(R.id.more_packages)) == 2;
            }
        });

        mine.findViewById(R.id.history_btn).performClick();
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MorePackageDealsActivity.MODE_HISTROY, next.getIntExtra(MorePackageDealsActivity.KEY_MODE, 0));
        final MorePackageDealsActivity history = Robolectric.buildActivity(MorePackageDealsActivity.class, next).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the ended purchase appears in the history list.
                return rows((ListView) history.findViewById(R.id.more_packages)) == 1;
            }
        });
    }

    /** Re-pay from a recommended package's price: the Alipay stand-in answers unpaid, nothing is bought. */
    @Test
    public void rePayAnswersUnpaid() {
        // The purchase count before paying, which must be the same afterwards.
        final int purchases = server.store.list("purchases").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPackageDealsActivity.class);
        final MyPackageDealsActivity mine = Robolectric.buildActivity(MyPackageDealsActivity.class, intent).setup().get();
        final LinearListView recommended = (LinearListView) mine.findViewById(R.id.package_recommend_deals);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommended.getChildCount() > 0;
            }
        });
        // The click goes to the parent view of the price button, which opens the pay dialog.
        recommended.getChildAt(0).findViewById(R.id.price_btn_parent).performClick();
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The recharge_alipay_ll option ends in a failure toast, which is awaited because it is
        // posted later.
        payDialog.findViewById(R.id.recharge_alipay_ll).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Payment failed: Alipay is not available".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(purchases, server.store.list("purchases").size());
    }

    /**
     * Returns 0 while no adapter is set, because the awaits call it before the list has loaded.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
