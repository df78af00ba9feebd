/*
 * Checks the password-reset flow of ResetPsdActivity against the stub server with reset
 * preferences. The test types the known mobile, requests a code, reads it back from the server
 * through codeSent, sets a new password and confirms. Once the screen finishes, the server's
 * stored password for user 1001 must equal SecureUtils.MD5 of the new password. The app must also
 * be signed in as 1001, and MainActivity must start.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.codeSent;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;

import com.base.utils.SecureUtils;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ResetPsdActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Nothing starts it; started, it resets the password and signs in with the new one. */
    @Test
    public void resetsPasswordAndSignsIn() {
        // Built directly from its class, since no other screen in the flow starts it.
        final ResetPsdActivity screen = Robolectric.buildActivity(ResetPsdActivity.class).setup().get();
        type(screen, R.id.pwreset_account_ce, AppTestSupport.MOBILE);
        click(screen, R.id.pwreset_get_smscode_tv);
        // The code comes from what the server recorded for this number, so the field holds a code
        // the server will accept.
        type(screen, R.id.pwreset_smscode_ce, codeSent(server, AppTestSupport.MOBILE, 2));
        type(screen, R.id.password_ce, "reset99");
        click(screen, R.id.pwreset_confirm_btn);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The server stores an MD5 digest, so the expected value hashes the typed password the
        // same way.
        assertEquals(SecureUtils.MD5("reset99"), server.store.user(1001).get("password").getAsString());
        assertEquals(1001, Prefs.getInstance().getUID());
        LoginTestSupport.nextStarted(screen, MainActivity.class);
    }
}
