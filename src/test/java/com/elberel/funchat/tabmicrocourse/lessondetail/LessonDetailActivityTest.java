/*
 * Exercises the lesson detail screen for lesson 401, with storage mounted and Wi-Fi set before the
 * stub server starts. openLesson waits until the teacher list holds two teacher rows. One test
 * then opens the card review and calls the first teacher, waiting for the call screen and the
 * downloaded zip on disk. The other test downloads the same file through the shared
 * DownLoadControl singleton with its own listener, waits for the unzip callback, and checks that
 * the screen noted the file and started no call. That listener is registered before the download
 * and removed after it.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.tabmicrocourse.DownLoadControl;
import com.elberel.funchat.tabmicrocourse.IDownLoadListener;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.lidroid.xutils.exception.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // a phone's storage, with room for the course file and the call's recording
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set on the application instance before any screen opens, so the screens read Wi-Fi from
        // the start.
        FunChatApplication.getInstance().setNetworkState(NetworkChangedReceiver.NETWORK_STATE.WIFI);
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A lesson of "Daily Talk": its teachers, its cards, and a call: the lesson and teacher are
     * fetched again, the course zip is downloaded and unzipped, then the call screen opens.
     */
    @Test
    public void lessonDetailAndCall() {
        final LessonDetailActivity lesson = openLesson();
        final ListView teachers = (ListView) lesson.findViewById(R.id.teacher_listview);
        View root = lesson.getWindow().getDecorView();
        // The lesson title may be shown with or without its "1." prefix, so either text passes.
        assertTrue(ViewFinder.withText(root, "Greetings") != null || ViewFinder.withText(root, "1.Greetings") != null);

        lesson.findViewById(R.id.lesson_card_review_ll).performClick();
        Intent cards = shadowOf(lesson).getNextStartedActivity();
        assertEquals(LessonCardReviewActivity.class.getName(), cards.getComponent().getClassName());
        // The card review intent carries the lesson's cards as a string array, and six are
        // expected.
        assertEquals(6, cards.getStringArrayExtra(LessonDetailActivity.KEY_CARD_REVIEW_LIST).length);
        // The review activity is only set up from this intent, which checks that it starts with
        // these extras without throwing.
        Robolectric.buildActivity(LessonCardReviewActivity.class, cards).setup();

        // A ListView creates no child rows until it is measured and laid out; a 480 by 4000 pixel
        // box leaves room for every row, so getChildAt can reach the first teacher.
        teachers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        teachers.layout(0, 0, 480, 4000);
        // Child indexes count header views too, so skipping getHeaderViewsCount lands on the first
        // teacher row.
        View row = teachers.getChildAt(teachers.getHeaderViewsCount());
        row.findViewById(R.id.call_btn).performClick();
        // The call screen opens only after the lesson and teacher are fetched again and the zip is
        // downloaded and unzipped, so the test polls with peek and leaves the intent queued for
        // the read below.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(lesson).peekNextStartedActivity() != null;
            }
        });
        assertEquals(CallActivity.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        // The local path comes from DownLoadControl's mapping of the zip URL, the same URL the
        // second test downloads.
        assertTrue(new File(DownLoadControl.getInstance().getLocalFilePath("https://api.chatlessons.example/static/lesson401.zip")).exists());
    }

    /**
     * The lesson's course file is fetched from another screen while this one is shown and no
     * teacher was called: the file is kept for later, and no call starts.
     */
    @Test
    public void lessonFileLoadedElsewhere() {
        final LessonDetailActivity lesson = openLesson();

        // A one-slot array gives the listener a flag to set and the final reference the polling
        // callable needs to read it.
        final boolean[] unzipped = {false};
        UnzipListener elsewhere = new UnzipListener(unzipped);
        DownLoadControl.getInstance().registerDownLoadCallback(elsewhere);
        // Only lid and file are filled in; they name lesson 401 and its zip, the same lesson the
        // open screen shows.
        LessonDetail file = new LessonDetail();
        file.lid = 401;
        file.file = "https://api.chatlessons.example/static/lesson401.zip";
        DownLoadControl.getInstance().downLoadCourseFile(file);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unzipped[0];
            }
        });
        // Removed after the wait so the singleton keeps no callback into this test.
        DownLoadControl.getInstance().unRegisterDownLoadCallback(elsewhere);
        // ifFileLoaded turns true because the open screen also hears the shared download, though
        // it did not ask for it.
        assertTrue(lesson.ifFileLoaded);
        // No teacher was tapped, so no call screen may have been started.
        assertNull(shadowOf(lesson).getNextStartedActivity());
    }

    /** Lesson 401 of "Daily Talk", once its two teachers are listed. */
    private static LessonDetailActivity openLesson() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class);
        intent.putExtra("lesson_id", 401);
        intent.putExtra("lesson_title", "1.Greetings");
        intent.putExtra("course_title", "Daily Talk");
        intent.putExtra("course_title_en", "Daily Talk");
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        final ListView teachers = (ListView) lesson.findViewById(R.id.teacher_listview);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer views, so both are subtracted to
                // count only teachers, and exactly two are required.
                return teachers.getAdapter() != null
                        && teachers.getAdapter().getCount() - teachers.getHeaderViewsCount() - teachers.getFooterViewsCount() == 2;
            }
        });
        return lesson;
    }

    /** Notes the unzip of a course file, as a screen that fetched it would. */
    private static class UnzipListener implements IDownLoadListener {
        /**
         * Same array the test polls; only the unzip callback writes to it.
         */
        private final boolean[] mUnzipped;

        UnzipListener(boolean[] unzipped) {
            mUnzipped = unzipped;
        }

        @Override
        public void onSuccess(String url, int lid, File file) {
        }

        @Override
        public void onFailure(String url, int lid, HttpException error, String msg) {
        }

        @Override
        public void onLoading(String url, long total, long current, boolean isUploading) {
        }

        /**
         * Only a finished unzip sets the flag, so the test waits past the download itself.
         */
        @Override
        public void upZipSuccess(String url, int lid, String outputPath) {
            mUnzipped[0] = true;
        }

        @Override
        public void upZipFialed(String url, int lid, File file, String msg) {
        }
    }
}
