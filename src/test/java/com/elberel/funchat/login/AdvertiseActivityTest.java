/*
 * Drives the start-up advert end to end against a stub API server: fetching the advert stores its
 * page URL, title and show flag in Prefs and downloads its picture; a later splash screen opens
 * AdvertiseActivity, which shows that picture with a countdown. The tests then check the three
 * ways out of the advert: skip, tapping the picture, and letting the countdown finish. Each test
 * starts from fresh Prefs with a signed-in user and a new server that is stopped afterwards.
 */
package com.elberel.funchat.login;

import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static com.elberel.funchat.testsupport.LoginTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ScheduleTask;
import com.elberel.funchat.base.webview.AsvertiseWebviewActivity;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseActivityTest {

    private ApiStubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        // a phone with its storage mounted (Robolectric's default has none)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Prefs.getInstance().setIsAgreePrivacy(true);
        // The permissions are granted on the shadow application before anything asks for them, so
        // no permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppTestSupport.signIn();
        Prefs.getInstance().setIsAppRelease(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches the advert as MainActivity.onCreate does, and waits for its picture. */
    private void fetchAdvertAtMain() {
        // The splash activity is only built, not taken through its lifecycle, so it serves as a
        // context for the fetch without starting its own navigation; the wait ends once the stored
        // show flag turns true.
        ScheduleTask.getAdvertiseInfo(Robolectric.buildActivity(SplashActivity.class).get());
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Prefs.getInstance().getAdNeedShow();
            }
        });
    }

    /** The next start shows the stored advert */
    private AdvertiseActivity startAgain() {
        // Idling the main looper for two seconds runs the splash screen's posted work, after which
        // it must have started AdvertiseActivity.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash.get(), AdvertiseActivity.class);
        // The captured intent is replayed so the advert screen gets exactly what the splash screen
        // sent.
        return Robolectric.buildActivity(AdvertiseActivity.class, next).setup().get();
    }

    /** Stored and downloaded at main; the next start shows it with its countdown; skip goes to main. */
    @Test
    public void advertShownAtNextStartAndSkipped() {
        fetchAdvertAtMain();
        assertEquals("https://share.example/spring.html", Prefs.getInstance().getAdPWebUrl());
        assertEquals("Spring offer", Prefs.getInstance().getAdWebTitle());
        File picture = new File(FilePathHelper.getAdvertiseImagePath());
        // Decoding the saved file and checking its width shows a real image was written, not just
        // a path stored.
        assertEquals(640, BitmapFactory.decodeFile(picture.getPath()).getWidth());

        final AdvertiseActivity ad = startAgain();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for two things together: the picture loaded into the view and the
                // countdown at its first value, "5".
                return ((ImageView) ad.findViewById(R.id.ad_pic_iv)).getDrawable() != null
                        && "5".equals(((TextView) ad.findViewById(R.id.number)).getText().toString());
            }
        });
        ad.findViewById(R.id.ad_skip_ll).performClick();
        assertTrue(ad.isFinishing());
        nextStarted(ad, MainActivity.class);
    }

    /** An advert turned off by a response without picture is shown again when the same picture returns. */
    @Test
    public void samePictureAgainShowsAdvertAgain() {
        fetchAdvertAtMain();
        // The flag is cleared by hand here; fetching again with the same picture must turn it back
        // on.
        Prefs.getInstance().setAdNeedShow(false);
        fetchAdvertAtMain();
        assertTrue(Prefs.getInstance().getAdNeedShow());
    }

    /** Tapping the picture opens its page with the advert's title; the countdown ends at main. */
    @Test
    public void advertPageAndCountdown() {
        fetchAdvertAtMain();
        final AdvertiseActivity ad = startAgain();
        ad.findViewById(R.id.ad_pic_iv).performClick();
        Intent page = nextStarted(ad, AsvertiseWebviewActivity.class);
        assertEquals("https://share.example/spring.html", page.getStringExtra(WebViewActivity.KEY_URL));
        assertEquals("Spring offer", page.getStringExtra(WebViewActivity.KEY_TITLE));
        // Opening the page leaves the advert screen running.
        assertTrue(!ad.isFinishing());

        final AdvertiseActivity again = startAgain();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        // After finishing by itself the countdown shows "0", and the next screen started is main.
        assertEquals("0", ((TextView) again.findViewById(R.id.number)).getText().toString());
        nextStarted(again, MainActivity.class);
    }
}
