/*
 * Drives the original-course info screen in Robolectric against a local API stub server, with a
 * user signed in before each test and the server stopped after it. Purchases are added to the
 * server's "purchases" list before a screen opens, so the same course reads as bought or not. The
 * open helper waits until the start button shows the expected label. Each click is then checked by
 * reading the next started intent from the activity's shadow, and the target activity is built
 * from that intent when its contents also need checking.
 */
package com.elberel.funchat.tabmicrocourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.R;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import aptintent.lib.AptIntent;
import com.xzh.imageviewer.ImageViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class OriginalCourseInfoActivityTest {

    /**
     * Started fresh for each test; its store is edited directly to change what the app's requests
     * get back.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A teacher course bought: start class, its buyers, its courseware pictures. One not bought:
     * buy now, and the courseware is kept from it.
     */
    @Test
    public void originalCourse() {
        // Course 902 gets a purchase before its screen opens, so its button reads "Start Class"
        // rather than "Buy now".
        server.store.list("purchases").add(bought(902));

        OriginalCourseInfoActivity course = open("902", "Start Class");
        course.findViewById(R.id.layout_bought).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is followed by
        // exactly one read before the next click.
        Intent next = shadowOf(course).getNextStartedActivity();
        assertEquals(OriginalCourseBuyerActivity.class.getName(), next.getComponent().getClassName());
        // The buyer list fills after setup returns, so the check polls until a RecyclerView exists
        // and holds at least one item.
        final OriginalCourseBuyerActivity buyers = Robolectric.buildActivity(OriginalCourseBuyerActivity.class, next).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View root = buyers.getWindow().getDecorView();
                return ViewFinder.find(root, RecyclerView.class) != null && !ViewFinder.items(root).isEmpty();
            }
        });

        course.findViewById(R.id.layout_courseware).performClick();
        next = shadowOf(course).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), next.getComponent().getClassName());
        CoursewareActivity courseware = Robolectric.buildActivity(CoursewareActivity.class, next).setup().get();
        View root = courseware.getWindow().getDecorView();
        // Six courseware items are asserted straight after setup, with no polling, before the
        // first row is clicked.
        assertEquals(6, ViewFinder.items(root).size());
        ViewFinder.clickRow(ViewFinder.find(root, RecyclerView.class), 0);
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(courseware).getNextStartedActivity().getComponent().getClassName());

        // No purchase of 901 is added in this test, so its screen shows "Buy now", blocks the
        // courseware with a toast and sends the start button to the buy screen.
        OriginalCourseInfoActivity other = open("901", "Buy now");
        other.findViewById(R.id.layout_courseware).performClick();
        assertEquals("Buy the course to see its courseware", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.tv_start_course).performClick();
        next = shadowOf(other).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), next.getComponent().getClassName());
        // The buy screen gets the course id as the string extra "lesson_id", the same string
        // passed to open.
        assertEquals("901", next.getExtras().getString("lesson_id"));
    }

    /**
     * A buyer taps Start Class: the course zip is downloaded and unzipped, and the call screen
     * opens with the course, calling its teacher (Anna, online; 902's Mark is busy).
     */
    @Test
    public void startClass() {
        // Storage is marked mounted and the network set to Wi-Fi before the click, because
        // starting the class downloads and unzips the course file to disk before the call screen
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FunChatApplication.getInstance().setNetworkState(NetworkChangedReceiver.NETWORK_STATE.WIFI);
        server.store.list("purchases").add(bought(901));

        final OriginalCourseInfoActivity course = open("901", "Start Class");
        course.findViewById(R.id.tv_start_course).performClick();
        // The call screen opens some time after the click, so the poll uses peek, which leaves the
        // intent queued for the read that follows.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(course).peekNextStartedActivity() != null;
            }
        });
        Intent call = shadowOf(course).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallCourse lesson = (CallCourse) call.getSerializableExtra(MtcCallDelegate.CALL_COURSE_LESSON);
        assertEquals(901, lesson.mLid);
        assertEquals("Small Talk in Five Steps", lesson.mCourseTitle);
        assertTrue(lesson.isOriginalCourse);
        // mFileUrl must name a folder that now exists, which shows the zip was unpacked before the
        // call screen was started.
        assertTrue(new File(lesson.mFileUrl).isDirectory());
        assertEquals("ql_2001_52001", call.getStringExtra(MtcCallDelegate.NUMBER));
    }

    /** The seed user's purchase of the original course. */
    private static JsonObject bought(int courseId) {
        JsonObject bought = new JsonObject();
        bought.addProperty("id", 99);
        bought.addProperty("uid", 1001);
        bought.addProperty("kind", "lesson");
        bought.addProperty("ref", courseId);
        bought.addProperty("amount", "30.00");
        bought.addProperty("remain_time", 90);
        bought.addProperty("create_time", 1705276800);
        bought.addProperty("end_time", 1924992000);
        return bought;
    }

    /**
     * The intent comes from the generated IntentCreator, with the course id as a string and false
     * as the last argument. Waiting for the button label means later clicks act on a screen that
     * already reflects the server's answer about the course and its purchase.
     */
    private OriginalCourseInfoActivity open(String id, final String button) {
        Intent intent = AptIntent.create(IntentCreator.class).originalCourseInfoActivity(RuntimeEnvironment.getApplication(), id, false);
        final OriginalCourseInfoActivity course = Robolectric.buildActivity(OriginalCourseInfoActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.equals(((TextView) course.findViewById(R.id.tv_start_course)).getText().toString());
            }
        });
        return course;
    }
}
