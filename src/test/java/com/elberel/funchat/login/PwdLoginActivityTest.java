/*
 * Drives PwdLoginActivity under Robolectric against an ApiStubServer that setUp starts and
 * tearDown stops, with preferences reset first so every test begins signed out. setUp opens the
 * screen with the "number" extra set to the test mobile, so the phone field starts filled. One
 * test types the password, taps use_agreement and waits for the screen to finish. It then checks
 * what the sign-in stored in Prefs, in the server's token store and in the user-info database, and
 * that MainActivity starts nothing after it. The other test checks the empty-field toasts and a
 * wrong-password answer that leaves Prefs empty.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PwdLoginActivityTest {

    private ApiStubServer server;
    private PwdLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        // Reset before the server and screen start, so no earlier test's sign-in leaks into the
        // assertions on UID and token.
        freshPrefs();
        server = AppTestSupport.startServer();
        // LoginActivity's "password sign-in" link passes the typed number
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdLoginActivity.class)
                .putExtra("number", AppTestSupport.MOBILE);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests type into them.
        screen = Robolectric.buildActivity(PwdLoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Password sign-in: the user saved, the app goes on to main, which does not ask to bind a phone. */
    @Test
    public void signsInWithPassword() {
        type(screen, R.id.password, AppTestSupport.PASSWORD);
        // Tapping use_agreement is what sends the sign-in from this screen, and the answer comes
        // back asynchronously.
        click(screen, R.id.use_agreement);
        // The test polls until the activity finishes, which it does once the server accepts the
        // sign-in.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // User 1001 with UCID 51001 is the server's account for AppTestSupport.MOBILE, and the
        // screen copied both ids into Prefs.
        assertEquals(1001, Prefs.getInstance().getUID());
        assertEquals(51001, Prefs.getInstance().getUCID());
        assertEquals(AppTestSupport.MOBILE, Prefs.getInstance().getMobile());
        // After a password sign-in, Prefs records the last login type as "4".
        assertEquals("4", Prefs.getInstance().getLastLoginType());
        // The locally saved token must map back to user 1001 on the server, which shows it is the
        // token the server issued.
        assertEquals(server.store.uidOfToken(Prefs.getInstance().getAccessToken()), Integer.valueOf(1001));
        assertEquals(AppTestSupport.MOBILE, DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(1001).getMobile());
        // MainActivity is built from the intent the login screen started. A null next start means
        // main opened no further screen, such as a bind-phone step.
        MainActivity main = LoginTestSupport.openNext(screen, MainActivity.class).get();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Empty phone or password, and a wrong password: the message, nothing saved. */
    @Test
    public void refusesEmptyFieldsAndWrongPassword() {
        // With the password empty the screen refuses before any request, so the toast is already
        // set and no wait is needed.
        type(screen, R.id.password, "");
        click(screen, R.id.use_agreement);
        assertEquals(screen.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        // The password is still empty here, yet the toast names the phone, so the screen checks
        // the phone field before the password.
        type(screen, R.id.phone_num, "");
        click(screen, R.id.use_agreement);
        assertEquals(screen.getString(R.string.login_phone_num_empty), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.phone_num, AppTestSupport.MOBILE);
        // This password reaches the server, and the refusal text arrives asynchronously as the
        // latest toast.
        type(screen, R.id.password, "abc999");
        click(screen, R.id.use_agreement);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "wrong phone number or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the screen stays open and Prefs keep their reset values: UID 0 and an
        // empty access token.
        assertFalse(screen.isFinishing());
        assertEquals(0, Prefs.getInstance().getUID());
        assertEquals("", Prefs.getInstance().getAccessToken());
    }
}
