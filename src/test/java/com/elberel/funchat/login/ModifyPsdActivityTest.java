/*
 * Runs the password screen in its two modes against a stub server. The forgot mode is reached from
 * the password sign-in, resets the password and goes back to sign-in, where the new password
 * works. The change mode, opened with type 0 by a signed-in user, saves the new password, returns
 * RESULT_OK and signs out: the old token stops working on the server, the local token is cleared,
 * push stops, and main and music services are stopped. Both paths share one helper that fills the
 * form and waits for the screen to finish.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.click;
import static com.elberel.funchat.testsupport.LoginTestSupport.codeSent;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.openNext;
import static com.elberel.funchat.testsupport.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.base.utils.SecureUtils;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.service.MainService;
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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ModifyPsdActivityTest {

    private static final String NEW_PASSWORD = "newpass1";
    private ApiStubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * tpl is passed to codeSent to pick which sent code to read; the method returns once the
     * screen has finished.
     */
    private void submitNewPassword(final Activity screen, int tpl) {
        type(screen, R.id.phone_num, AppTestSupport.MOBILE);
        click(screen, R.id.get_code);
        type(screen, R.id.code, codeSent(server, AppTestSupport.MOBILE, tpl));
        type(screen, R.id.password, NEW_PASSWORD);
        click(screen, R.id.sign);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Forgot password (type 2, from the password sign-in): reset, then the new one signs in. */
    @Test
    public void forgottenPasswordIsResetAndTakenAtNextSignIn() {
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        click(login, R.id.find_pwd);
        // The find-password click must have started the password screen; openNext builds it from
        // that intent.
        ModifyPsdActivity forgot = openNext(login, ModifyPsdActivity.class).get();
        submitNewPassword(forgot, 2);

        // After a reset the screen hands back to password sign-in; only the password is typed
        // there, as the test expects the phone to be known already.
        final PwdLoginActivity again = openNext(forgot, PwdLoginActivity.class).get();
        type(again, R.id.password, NEW_PASSWORD);
        // This click triggers the sign-in, as the wait for the screen to finish shows.
        click(again, R.id.use_agreement);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals(1001, Prefs.getInstance().getUID());
        LoginTestSupport.nextStarted(again, MainActivity.class);
    }

    /** Change password (type 0, from Settings): changed, then signed out, push and services stopped. */
    @Test
    public void changedPasswordSignsOut() {
        AppTestSupport.signIn();
        String token = Prefs.getInstance().getAccessToken();
        ActivityManager.RunningServiceInfo music = new ActivityManager.RunningServiceInfo();
        music.service = new ComponentName(app, com.elberel.funchat.record.MusicService.class);
        // A running music service is reported so the sign-out has one to stop.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(music));

        ModifyPsdActivity change = Robolectric.buildActivity(ModifyPsdActivity.class,
                new Intent(app, ModifyPsdActivity.class).putExtra("type", 0)).setup().get();
        submitNewPassword(change, 2);

        assertEquals(SecureUtils.MD5(NEW_PASSWORD), server.store.user(1001).get("password").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertNull(server.store.uidOfToken(token));
        // Either a null or an empty token counts as signed out here.
        assertTrue(Prefs.getInstance().getAccessToken() == null || Prefs.getInstance().getAccessToken().isEmpty());
        assertTrue(JPushInterface.isPushStopped(app));
        Set<String> stopped = new HashSet<String>();
        Intent intent;
        // Every stopped-service intent is drained into a set, so the checks do not depend on the
        // order the services were stopped.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(MainService.class.getName()));
        assertTrue(stopped.contains(com.elberel.funchat.record.MusicService.class.getName()));
    }
}
