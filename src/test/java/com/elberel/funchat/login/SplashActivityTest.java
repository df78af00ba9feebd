/*
 * Tests the launch path of SplashActivity, built from the package's launch intent, against the
 * stub server with reset preferences. On a fresh install the test walks through the privacy
 * dialog, then the privacy web page agreeing through its JavaScript bridge, then the permission
 * request, then the timed hand-off to GuideActivity. Quitting from the dialog is observed through
 * a SecurityManager that records the exit status. With privacy agreed, permissions granted and a
 * user signed in, the release flag picks the next screen: when set, the launch services run and
 * MainActivity opens; when cleared, LoginActivity opens.
 */
package com.elberel.funchat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.webview.PrivacyWebViewActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.login.dialog.PrivacyProtectDialog;
import com.elberel.funchat.main.MainActivity;
import com.elberel.stubserver.ApiStubServer;
import com.fz.lib.permission.FZPermissionActivity;
import com.fz.lib.sensitiveword.SensitiveWordFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Callable;

import static com.elberel.funchat.testsupport.AppTestSupport.await;
import static com.elberel.funchat.testsupport.AppTestSupport.signIn;
import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.nextStarted;
import static com.elberel.funchat.testsupport.LoginTestSupport.openNext;
import static com.elberel.funchat.testsupport.LoginTestSupport.runStartedServices;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * These two permissions are asked for together in the permission step, and granted in advance
     * in the signed-in tests.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private ApiStubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = com.elberel.funchat.testsupport.AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<SplashActivity> launch() {
        // The launcher intent for the package makes the activity start as it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /** New install: privacy dialog, the page's agreement, the permission request, then the guide. */
    @Test
    public void freshInstallAgreesAsksPermissionsAndShowsGuide() throws Exception {
        SplashActivity splash = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyProtectDialog && dialog.isShowing());
        // Tapping agree only closes the dialog; the privacy preference stays false until the web
        // page agrees as well.
        dialog.findViewById(R.id.tv_agree).performClick();
        // idle runs the main-looper work the click posted, so the dialog has closed before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(Prefs.getInstance().getIsAgreePrivacy());

        // Closing the dialog opened the privacy page for a result, and the test builds that
        // activity itself from the captured intent.
        ShadowActivity.IntentForResult page = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PrivacyWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        PrivacyWebViewActivity privacy = Robolectric.buildActivity(PrivacyWebViewActivity.class, page.intent).setup().get();
        WebView web = (WebView) privacy.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://wapcdn.example/app/guide/index.html"));
        // the page agrees through its JS bridge
        ((WebViewActivity.JavaScriptJump) shadowOf(web).getJavascriptInterface("fZJSExportObject")).jsCallback("{\"action\":7}");
        assertTrue(Prefs.getInstance().getIsAgreePrivacy());
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());

        // Handing RESULT_OK back to the splash moves it on to the permission request.
        shadowOf(splash).receiveResult(page.intent, Activity.RESULT_OK, null);
        FZPermissionActivity ask = openNext(splash, FZPermissionActivity.class).get();
        // Both entries of PERMISSIONS go out in a single request.
        assertEquals(2, shadowOf(ask).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Granting in the shadow application first makes later permission checks pass, and the
        // callback then reports both as granted.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ask.isFinishing());

        // Drains the starts queued on the splash, including the system's permission screen, so the
        // next peek sees only what the timer starts.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the system's permission screen
        }
        // Time advances in one-second steps, so the check between the two steps can see that
        // nothing has started early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).peekNextStartedActivity()); // at least 2 s on screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GuideActivity guide = openNext(splash, GuideActivity.class).get();
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
        // Both guide buttons are tapped in turn: register opens RegisterActivity, and login opens
        // LoginActivity with its back button requested.
        guide.findViewById(R.id.guide_register_btn).performClick();
        nextStarted(guide, RegisterActivity.class);
        guide.findViewById(R.id.guide_login_btn).performClick();
        assertTrue(nextStarted(guide, LoginActivity.class).getBooleanExtra("is_need_show_back_btn", false));
    }

    /** Quit in the privacy dialog ends the app: its screens finish, then the process exits. */
    @Test
    @SuppressWarnings("removal")
    public void quitInPrivacyDialogExitsTheApp() {
        SplashActivity splash = launch().get();
        // A one-element array lets the anonymous SecurityManager write the status; -1 means no
        // exit was seen.
        final int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so System.exit comes back as an exception
        // instead of ending the test JVM. The empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_app).performClick();
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restored in finally, so later tests run under the previous security manager whatever
            // the click threw.
            System.setSecurityManager(before);
        }
        // Status 0 with a finishing splash shows a normal exit after the screens closed, and
        // privacy is still not agreed.
        assertEquals(0, exitStatus[0]);
        assertTrue(splash.isFinishing());
        assertFalse(Prefs.getInstance().getIsAgreePrivacy());
    }

    /** Signed in: the launch services run (server time, word list, call service), then main. */
    @Test
    public void signedInStartRunsLaunchServicesAndOpensMain() throws Exception {
        // Agreeing to privacy and granting permissions beforehand skips the dialog and the
        // request, so the launch goes straight to the signed-in branch.
        Prefs.getInstance().setIsAgreePrivacy(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        signIn();
        // The release flag is what sends a signed-in start to main; the next test clears it and
        // gets login instead.
        Prefs.getInstance().setIsAppRelease(true);
        final SplashActivity splash = launch().get();
        // Started services run once after launch and again after the two-second wait, so those
        // started at either point have run before main is checked.
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runStartedServices();
        nextStarted(splash, MainActivity.class);

        // The call service and the word list load in the background, so the wait ends once a user
        // is logged in and the list flags "what a scam".
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MtcStandIn.getLoggedInUser() != null
                        && SensitiveWordFilter.getInstance().checkSensitiveWord("what a scam");
            }
        });
        // The call service's user name carries the signed-in UID 1001 and UCID 51001.
        assertEquals("ql_1001_51001", MtcStandIn.getLoggedInUser());
        assertFalse(SensitiveWordFilter.getInstance().checkSensitiveWord("hello teacher"));
        // The stored server time must lie within two seconds of the local clock, which shows it
        // was fetched during launch.
        assertTrue(Math.abs(Prefs.getInstance().getServerTime() - Instant.now().getEpochSecond()) <= 2);
    }

    /** Signed out (release cleared) or no user yet: login, or the guide. */
    @Test
    public void signedOutStartOpensLogin() throws Exception {
        Prefs.getInstance().setIsAgreePrivacy(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        signIn();
        // Same signed-in state with release cleared, so after its delay the splash sends the user
        // to LoginActivity.
        Prefs.getInstance().setIsAppRelease(false);
        SplashActivity splash = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openNext(splash, LoginActivity.class);
    }
}
