/*
 * Runs the bind-phone screen, opened with type 1, against a stub server for a signed-in user. One
 * path requests a code, types it with a password and binds, then checks both the server store and
 * Prefs. The other uses a phone that already belongs to another account: the server answers with
 * the phone-bound dialog instead of a code, and its "go login" button signs out on the server,
 * stops the running music service and opens the password sign-in with the number filled in.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.codeSent;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.base.utils.SecureUtils;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.login.dialog.PhoneBoundDialog;
import com.elberel.funchat.record.MusicService;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private ApiStubServer server;
    private BindPhoneActivity screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        // as the web page's "bind phone" action starts it
        screen = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("type", 1)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Code, bind: the server moves the account to the phone, the app saves it. */
    @Test
    public void bindsPhone() {
        String phone = "13900000055";
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_code);
        // The code is read back from the stub server for this phone, so the test types whatever
        // was actually sent.
        type(screen, R.id.et_code, codeSent(server, phone, 6));
        type(screen, R.id.et_password, "bind123");
        click(screen, R.id.btn_bind);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(phone, server.store.user(1001).get("mobile").getAsString());
        // The server keeps the MD5 of the typed password, not the password itself.
        assertEquals(SecureUtils.MD5("bind123"), server.store.user(1001).get("password").getAsString());
        // The app keeps the new phone number locally as well.
        assertEquals(phone, Prefs.getInstance().getMobile());
    }

    /** Another account's phone: PhoneBoundDialog; "go login" signs out and opens the password sign-in. */
    @Test
    public void phoneOfAnotherAccountOpensPhoneBoundDialog() {
        // The music service is reported as running on the shadow ActivityManager, so signing out
        // finds it and stops it, as the last assertion checks.
        ActivityManager.RunningServiceInfo music = new ActivityManager.RunningServiceInfo();
        music.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(music));
        // The token is read before signing out so the server can be asked afterwards whether it is
        // still valid.
        String token = Prefs.getInstance().getAccessToken();

        type(screen, R.id.et_phone, "13800000002");
        click(screen, R.id.tv_code);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PhoneBoundDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No code was sent to this phone; the dialog appears in place of a code.
        assertNull(server.store.codeSent("13800000002", 6));
        dialog.findViewById(R.id.go_login).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The old token no longer maps to any uid on the server.
        assertNull(server.store.uidOfToken(token));
        // The phone number is handed to the password sign-in in the "number" extra.
        assertEquals("13800000002", LoginTestSupport.nextStarted(screen, PwdLoginActivity.class).getStringExtra("number"));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
