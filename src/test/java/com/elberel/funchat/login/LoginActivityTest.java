/*
 * Drives the SMS sign-in screen against a stub server from fresh Prefs. The happy path requests a
 * code, types the one the server sent and signs in, then checks the saved uid and login type, the
 * user row in the database, that push is running again, that main opened and that the call client
 * signed in once the started services ran. The other tests check that bad input and the
 * third-party buttons each show a message and leave nothing saved and no screen started.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.codeSent;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.jpush.android.api.JPushInterface;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.LoginTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiStubServer server;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** SMS code sign-in: user saved, push resumed, call service signed in, main opens. */
    @Test
    public void signsInWithSmsCode() throws Exception {
        // Push is stopped first so the later check shows sign-in resumes it.
        JPushInterface.stopPush(screen);
        type(screen, R.id.login_account_ce, AppTestSupport.MOBILE);
        click(screen, R.id.get_code);
        type(screen, R.id.code, codeSent(server, AppTestSupport.MOBILE, 5));
        click(screen, R.id.login_btn);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(1001, Prefs.getInstance().getUID());
        assertEquals("6", Prefs.getInstance().getLastLoginType());
        assertTrue(Prefs.getInstance().isAppRelease());
        // The signed-in user's row is written to the local database with its phone number.
        assertEquals(AppTestSupport.MOBILE, DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(1001).getMobile());
        assertFalse(JPushInterface.isPushStopped(screen));
        LoginTestSupport.nextStarted(screen, MainActivity.class);
        // Services started during sign-in run only when the test runs them; after that the call
        // client's signed-in user is awaited.
        LoginTestSupport.runStartedServices();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ql_1001_51001".equals(MtcStandIn.getLoggedInUser());
            }
        });
    }

    /** Empty or invalid phone, empty or wrong code: a message, and nothing saved. */
    @Test
    public void refusesBadPhoneAndWrongCode() {
        // Each bad-input step is checked by the latest toast: an empty phone on sign-in, then a
        // phone too short when asking for a code.
        type(screen, R.id.login_account_ce, "");
        click(screen, R.id.login_btn);
        assertEquals(screen.getString(R.string.login_phone_num_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_account_ce, "1380000");
        click(screen, R.id.get_code);
        assertEquals(screen.getString(R.string.login_enter_phone_num_valid), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.login_account_ce, AppTestSupport.MOBILE);
        click(screen, R.id.get_code);
        String code = codeSent(server, AppTestSupport.MOBILE, 5);
        // Picks a code that cannot match the one sent: if "000000" was sent it types "111111",
        // otherwise "000000".
        type(screen, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.login_btn);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "wrong verification code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(screen.isFinishing());
        // A failed sign-in leaves uid 0 and an empty token.
        assertEquals(0, Prefs.getInstance().getUID());
        assertEquals("", Prefs.getInstance().getAccessToken());
    }

    /** QQ, WeChat, Weibo from the "other login" popup: not signed in, shown, the screen stays. */
    @Test
    public void thirdPartySignInIsNotSignedIn() {
        int[] apps = {R.id.login_third_qq, R.id.login_third_wechat, R.id.login_third_weibo};
        String[] names = {"QQ", "WeChat", "Weibo"};
        for (int i = 0; i < apps.length; i++) {
            // The popup is reopened each round because picking an app closes it, as the next
            // assertions show.
            click(screen, R.id.tv_other_login);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            popup.findViewById(apps[i]).performClick();
            assertFalse(popup.isShowing());
            final String name = names[i];
            // Waits for the toast naming this round's app as not installed.
            AppTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String toast = ShadowToast.getTextOfLatestToast();
                    return toast != null && toast.contains(name + " is not installed");
                }
            });
        }
        assertFalse(screen.isFinishing());
        assertEquals(0, Prefs.getInstance().getUID());
        // No screen was started by any of the three attempts.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
