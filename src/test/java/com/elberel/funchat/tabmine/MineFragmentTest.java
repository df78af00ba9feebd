/*
 * Checks the mine tab of the main screen for a user already signed in on the stub server. The
 * first test changes the user's nickname on the server, opens the tab and waits for the new name,
 * which must also be saved in the local user table. It then opens the tab's rows, logs out through
 * settings and signs a new user in by SMS code. The second test holds the server store's lock
 * while the tab asks for the user and the activity is destroyed, so the reply arrives only after
 * the app is gone.
 */
package com.elberel.funchat.tabmine;

import static com.elberel.funchat.testsupport.AppTestSupport.MOBILE;
import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.tabmine.feedback.FeedbackActivity;
import com.elberel.funchat.tabmine.settings.SettingsActivity;
import com.elberel.funchat.tabmine.userinfo.UserInfoActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.LoginTestSupport;
import com.elberel.funchat.testsupport.MineTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mineTabShowsTheRefreshedUserAndOpensItsRows() {
        // The nickname is changed on the server before the screen opens, so the name shown can
        // only come from a fresh fetch.
        server.store.userByMobile(MOBILE).addProperty("nickname", "Lily Chen");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine_ll).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) main.findViewById(R.id.mine_display_name);
                return name != null && "Lily Chen".equals(name.getText().toString());
            }
        });
        // The fetched name must also be written to the local user table under the signed-in uid.
        assertEquals("Lily Chen", DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID()).getNickName());
        assertEquals("¥120.00", ((TextView) main.findViewById(R.id.mine_account_balance)).getText().toString());

        // Drains any intent setup already queued, so the next read sees only the row's click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.mine_userinfo_item).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_feedback_item).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // settings that end with a logout send the user back to sign in
        main.findViewById(R.id.mine_settings_item).performClick();
        // Settings is started for a result and read from the for-result queue; the plain queue is
        // then drained so the login intent is the next one read.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        shadowOf(main).getNextStartedActivity();
        // Returning RESULT_OK from settings stands for a logout, which starts login and finishes
        // the main screen.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        LoginActivity login = LoginTestSupport.openNext(main, LoginActivity.class).get();
        assertTrue(main.isFinishing());

        // a new user, signed in by SMS code, has no location yet: the tab shows it unknown, not "null"
        LoginTestSupport.type(login, R.id.login_account_ce, "13900000066");
        LoginTestSupport.click(login, R.id.get_code);
        LoginTestSupport.type(login, R.id.code, LoginTestSupport.codeSent(server, "13900000066", 5));
        LoginTestSupport.click(login, R.id.login_btn);
        // Login finishes once the user is signed in, and a fresh main screen is then built for the
        // new account.
        await(() -> login.isFinishing());
        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.tab_mine_ll).performClick();
        // Polls until the tab shows the name the server gave the new account, after which the
        // address can be read.
        await(() -> "user0066".equals(((TextView) next.findViewById(R.id.mine_display_name)).getText().toString()));
        assertEquals("未知", ((TextView) next.findViewById(R.id.mine_address)).getText().toString());
    }

    /** The user's reply that comes after the app was left is stored; the gone tab draws nothing. */
    @Test
    public void replyAfterLeavingIsStored() {
        server.store.userByMobile(MOBILE).addProperty("nickname", "Lily Chen");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // While the test holds the store's monitor the server cannot answer, so the tab's request
        // is still pending when the activity goes away.
        synchronized (server.store) { // the server answers once the app is left
            main.get().findViewById(R.id.tab_mine_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the tab is up and has asked for the user
            // Pause, stop and destroy run inside the lock, so the reply can only be handled after
            // the tab is gone.
            main.pause().stop().destroy();
        }
        // Leaving the lock lets the server answer; the saved nickname shows the late reply was
        // still stored.
        await(() -> "Lily Chen".equals(DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID()).getNickName()));
        // A final idle runs whatever the late reply posted to the main thread, so any drawing it
        // schedules runs with the tab already gone and happens inside the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
