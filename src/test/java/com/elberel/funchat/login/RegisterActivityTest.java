/*
 * Exercises RegisterActivity against the stub server, with fresh preferences for each test.
 * getCode types PHONE, taps the code button and reads back the code the server recorded for that
 * number through codeSent. register fills the code and password fields and taps register, so each
 * registration attempt here follows one getCode call. The success test adds an invite code, waits
 * for the screen to finish, and checks the new user on the server, in Prefs and in the local
 * database, along with the result code and the MainActivity start. The failure test walks the
 * screen's own checks in order, then sends a wrong code that creates no account.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.codeSent;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The server holds no user for this number before a registration, as the failure test confirms
     * with userByMobile returning null after its refused attempt.
     */
    private static final String PHONE = "13900000009";
    private ApiStubServer server;
    private RegisterActivity screen;

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String getCode() {
        type(screen, R.id.register_phone_number_ce, PHONE);
        click(screen, R.id.get_verify_code);
        // Returns the code the server stored for PHONE, so the tests never need to know it in
        // advance.
        return codeSent(server, PHONE, 1);
    }

    private void register(String code, String password) {
        type(screen, R.id.register_smscode_ce, code);
        type(screen, R.id.password_ce, password);
        click(screen, R.id.register);
    }

    /** Code, password, invite code; the new account is signed in and main opens. */
    @Test
    public void registersAndSignsIn() {
        String code = getCode();
        // show_invite_code_tv is tapped before INV42 is typed into the invite-code field.
        click(screen, R.id.show_invite_code_tv);
        type(screen, R.id.register_invite_code, "INV42");
        register(code, "abc123");
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The UID is read from Prefs rather than fixed, because the server assigns the new
        // account's id.
        int uid = Prefs.getInstance().getUID();
        assertEquals(PHONE, server.store.user(uid).get("mobile").getAsString());
        assertEquals(PHONE, Prefs.getInstance().getMobile());
        assertEquals(PHONE, DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(uid).getMobile());
        // Besides starting main, the screen reports RESULT_CODE_LOGIN_OK to whatever started it
        // for a result.
        assertEquals(LoginActivity.RESULT_CODE_LOGIN_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        LoginTestSupport.nextStarted(screen, MainActivity.class);
    }

    /** The rules the screen checks before sending, and the server's answer to a wrong code. */
    @Test
    public void refusesBadPhonePasswordsAndWrongCode() {
        // Five digits fail the screen's phone check, so no code is requested and the toast appears
        // at once.
        type(screen, R.id.register_phone_number_ce, "12345");
        click(screen, R.id.get_verify_code);
        assertEquals(screen.getString(R.string.login_enter_phone_num_valid), ShadowToast.getTextOfLatestToast());

        final String code = getCode();
        // Three characters break the length rule. "123456" and "abcdef" meet the length but are
        // all digits and all letters, and each gets its own toast, so a password needs both.
        register(code, "ab1");
        assertEquals(screen.getString(R.string.login_password_length_limit), ShadowToast.getTextOfLatestToast());
        register(code, "123456");
        assertEquals(screen.getString(R.string.kPasswordCannotDigitalOnly), ShadowToast.getTextOfLatestToast());
        register(code, "abcdef");
        assertEquals(screen.getString(R.string.kPasswordCannotCharOnly), ShadowToast.getTextOfLatestToast());

        // Picks whichever of two fixed codes differs from the real one, so the attempt is always
        // wrong: a real code of 000000 gives 111111, and any other gives 000000.
        register(code.equals("000000") ? "111111" : "000000", "abc123");
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "wrong verification code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server's refusal leaves no account for PHONE and nothing signed in locally.
        assertNull(server.store.userByMobile(PHONE));
        assertEquals(0, Prefs.getInstance().getUID());
    }
}
