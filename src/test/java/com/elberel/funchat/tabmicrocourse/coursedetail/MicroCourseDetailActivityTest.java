/*
 * Opens course 302's detail screen twice in one test to check that the select-lesson guide shows
 * on the first visit only. Between the two opens it waits for the guide and dismisses it, reads
 * the lesson and comment lists, and clicks buy, the package link and the first lesson, checking
 * each started intent. Guides are found in the shadow's list of shown dialogs, keeping only
 * GuideDialog instances that are still showing, so a dismissed guide drops out of the count.
 */
package com.elberel.funchat.tabmicrocourse.coursedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.linearListView.LinearListView;
import com.base.view.stickylistheaders.StickyListHeadersListView;
import com.elberel.funchat.R;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.net.data.CourseComment;
import com.elberel.funchat.tabmicrocourse.CourseBuyActivity;
import com.elberel.funchat.tabmicrocourse.CoursePayWebViewActivity;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MicroCourseDetailActivityTest {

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
     * Opened from a course list: the course, its lessons and reviews, the select-lesson guide on
     * the first visit only; buy, package page, a lesson.
     */
    @Test
    public void officialCourseDetail() {
        final MicroCourseDetailActivity detail = open();
        final View root = detail.getWindow().getDecorView();
        // The guide appears after the screen loads, so the wait polls for exactly one showing
        // guide.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guides().size() == 1;
            }
        });
        GuideDialog guide = guides().get(0);
        // Tapping "Got it" must close the guide at once, because the next line checks without
        // waiting.
        ViewFinder.withText(guide.getWindow().getDecorView(), "Got it").performClick();
        assertTrue(guides().isEmpty());
        LinearListView lessons = (LinearListView) root.findViewById(R.id.lesson_list_view);
        assertEquals(1, lessons.getChildCount());
        // The sticky-header view holds a plain ListView in mList, and its adapter is the one that
        // yields the comment items.
        ListView comments = ((StickyListHeadersListView) root.findViewById(R.id.comment_list)).mList;
        boolean review = false;
        // Every adapter item is scanned, since other entries can sit among the comments; review
        // turns true once any CourseComment has the expected text.
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            Object item = comments.getAdapter().getItem(i);
            review |= item instanceof CourseComment && "Useful at the airport.".equals(((CourseComment) item).content);
        }
        assertTrue(review);
        TextView buy = (TextView) detail.findViewById(R.id.course_buy_text);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.course_bottom_actionbar).getVisibility());
        assertEquals("Buy for ¥40.00", buy.getText().toString());

        buy.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), next.getComponent().getClassName());
        // The buy intent carries the package id 802 as an int extra, not the course id 302.
        assertEquals(802, next.getExtras().getInt("packageId"));
        detail.findViewById(R.id.course_detail_linear).performClick();
        assertEquals(CoursePayWebViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        lessons.getChildAt(0).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), next.getComponent().getClassName());
        // The single lesson row passes its lesson id, 403, under
        // MicroCourseDetailActivity.KEY_LESSON_ID.
        assertEquals(403, next.getIntExtra(MicroCourseDetailActivity.KEY_LESSON_ID, 0));

        // The second open runs in the same app state as the first; idling the main looper runs
        // pending posts, so a guide that was going to show has had its chance before the empty
        // check.
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guides().isEmpty());
    }

    /** Opens course 302's detail and waits for the course to show. */
    private static MicroCourseDetailActivity open() {
        // The course id goes in as an int and "is_added" as false, so the course opens as not yet
        // added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroCourseDetailActivity.class);
        intent.putExtra("course_id", 302);
        intent.putExtra("is_added", false);
        final MicroCourseDetailActivity detail = Robolectric.buildActivity(MicroCourseDetailActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the course title anywhere in the window, so the caller reads the other
                // views only after the course has loaded.
                return ViewFinder.withText(detail.getWindow().getDecorView(), "Travel English") != null;
            }
        });
        return detail;
    }

    /** The guides on screen. */
    private static List<GuideDialog> guides() {
        List<GuideDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GuideDialog && dialog.isShowing()) {
                shown.add((GuideDialog) dialog);
            }
        }
        return shown;
    }
}
