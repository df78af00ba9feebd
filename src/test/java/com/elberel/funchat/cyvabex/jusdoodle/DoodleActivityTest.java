/*
 * Runs a lesson call under Robolectric from the call screen to the doodle board and back. setUp
 * resets MtcStandIn, mounts external storage, sets Wi-Fi, starts the ApiStubServer and signs in to
 * the app and the call service. The test then follows each intent the app starts and builds its
 * controller by hand, the doodle screen and the FloatWindowService among them. It draws with
 * dispatched touch events and checks pixels by drawing the board into bitmaps.
 */
package com.elberel.funchat.cyvabex.jusdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.cyvabex.mtc.CallControl;
import com.elberel.funchat.cyvabex.mtc.FloatWindowService;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * NATIVE graphics mode makes View.draw really paint into the Bitmap, which the pixel checks rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MtcStandIn.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FunChatApplication.getInstance().setNetworkState(NetworkChangedReceiver.NETWORK_STATE.WIFI);
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        CallTestSupport.signInCallService();
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset again so a call a failed assertion left open does not carry into the next test.
        MtcStandIn.reset();
    }

    /** In a lesson call the pencil opens the course's pages: a stroke, the next page, and back to the call. */
    @Test
    public void drawOnCoursePagesThenBackToCall() {
        Application app = RuntimeEnvironment.getApplication();
        CallTestSupport.callFromLesson(401);
        ActivityController<CallActivity> call = CallTestSupport.openCallScreen();
        // the service the call screen started, as Android would run it
        ServiceController<FloatWindowService> floating =
                Robolectric.buildService(FloatWindowService.class, shadowOf(app).getNextStartedService()).create();
        // The extra 100 ms past ANSWER_DELAY_MS makes sure the answer has fired before the course
        // button is used.
        CallTestSupport.passTime(MtcStandIn.ANSWER_DELAY_MS + 100);

        call.get().findViewById(R.id.course_btn).performClick();
        // The course button finishes the call screen but keeps the call in the floating window.
        assertTrue(call.get().isFinishing() && FloatWindowService.sIsShow);
        // The call screen is taken down as Android would after finish(), and only then is the
        // doodle intent read from the application's queue.
        call.pause().stop().destroy();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the lifecycle through visible, so the board has a size before touches and
        // getWidth() are used.
        ActivityController<DoodleActivity> doodle = Robolectric.buildActivity(DoodleActivity.class, next).setup();
        CallTestSupport.passTime(100);
        View root = doodle.get().getWindow().getDecorView();
        assertTrue(CallTestSupport.hasText(root, "1/6"));

        DoodleView board = ViewFinder.find(root, DoodleView.class);
        long now = SystemClock.uptimeMillis();
        // One stroke along y = 20 from x = 20 to x = 100, so the point (60, 20) lies on it.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 20, 0));
        Bitmap shown = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(60, 20));
        // the page stays under the strokes on the next frame too
        Bitmap again = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(again));
        // The centre is away from the stroke, so its pixel is the page: fully opaque and the same
        // on both frames.
        int x = board.getWidth() / 2, y = board.getHeight() / 2;
        assertTrue(Color.alpha(shown.getPixel(x, y)) == 255 && again.getPixel(x, y) == shown.getPixel(x, y));

        ViewFinder.withText(root, doodle.get().getString(R.string.doodle_next_page)).performClick();
        assertTrue(CallTestSupport.hasText(root, "2/6"));
        // The shared course page index is zero-based: the counter shows 2/6 while getPage() gives
        // 1.
        assertEquals(1, CallControl.getInstance().mCallCourse.getPage());

        ViewFinder.withText(root, doodle.get().getString(R.string.doodle_back_to_call)).performClick();
        assertTrue(doodle.get().isFinishing());
        ActivityController<CallActivity> back = CallTestSupport.openCallScreen();
        // The doodle screen is destroyed only after the call screen is open again, and that is
        // when the window and the doodle flag must be clear.
        doodle.pause().stop().destroy();
        assertFalse(FloatWindowService.sIsShow || CallControl.getInstance().isDoodleActivityShowing);
        assertTrue(back.get().findViewById(R.id.course_btn).isShown());
        back.get().findViewById(R.id.call_end_btn).performClick();
        floating.destroy();
    }
}
