/*
 * Exercises the my-courses screen against a stub API server that setUp starts and signs into, and
 * that tearDown stops, so each test gets its own server. myCourses adds a learned list to an
 * existing my_courses record and puts a lesson purchase in the store. It then opens the screen,
 * clicks the first course row to check the detail intent, and turns on edit mode so the same click
 * removes the course. Last, it switches to the second tab and checks that the bought lesson opens
 * with its ref. noCourses deletes that record to reach the empty state. courseRow and myCourse
 * read the list adapter and the server store directly, so assertions can check both the screen and
 * the server.
 */
package com.elberel.funchat.tabmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elberel.funchat.R;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.OriginalCourseInfoActivity;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    /**
     * A new server is assigned for each test in setUp; both tests and myCourse read its store.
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
     * My courses: a course opens its detail; in edit mode a finished course is removed
     * (user/savecourse); the second tab lists the teacher courses bought (user/my_lessons).
     */
    @Test
    public void myCourses() {
        JsonArray learned = new JsonArray();
        learned.add(401);
        learned.add(402);
        // The stub's seed data must already hold a my_courses record for user 1001 and course 301,
        // or this add throws a NullPointerException. Adding the learned ids 401 and 402 changes
        // that stored element in place, because the loop in myCourse returns the array's own
        // element.
        myCourse(1001, 301).add("learned", learned);
        JsonObject bought = new JsonObject();
        bought.addProperty("id", 99);
        bought.addProperty("uid", 1001);
        bought.addProperty("kind", "lesson");
        bought.addProperty("ref", 902);
        bought.addProperty("amount", "30.00");
        bought.addProperty("remain_time", 90);
        bought.addProperty("create_time", 1705276800);
        bought.addProperty("end_time", 1924992000);
        // The purchase goes straight into the store's purchases list; its ref 902 is what the
        // second-tab row must later put into the started intent.
        server.store.list("purchases").add(bought);

        final MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class)).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.course_listview);
        // The list fills asynchronously, and rows other than courses can come first. The position
        // is therefore looked up with courseRow rather than fixed, and the condition waits until a
        // CourseInfo row exists.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return courseRow(list) >= 0;
            }
        });
        int row = courseRow(list);
        assertEquals("Daily Talk", ((CourseInfo) list.getAdapter().getItem(row)).title);
        // A click with a null view and id 0 still reaches the list's item listener. Outside edit
        // mode it starts the detail screen with course_id 301.
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MicroCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("course_id", 0));

        // After tv_edit the same click on the same row removes the course instead of opening it.
        // The removal is confirmed both by the toast and by myCourse finding no record for 301.
        mine.findViewById(R.id.tv_edit).performClick();
        list.performItemClick(null, row, 0);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Course removed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(null, myCourse(1001, 301));

        mine.findViewById(R.id.tv_original_course).performClick();
        // The tab's content is looked up under swipe_refresh_layout, and the condition needs both
        // a RecyclerView and at least one item before row 0 is clicked.
        final View original = mine.findViewById(R.id.swipe_refresh_layout);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return original != null && ViewFinder.find(original, android.support.v7.widget.RecyclerView.class) != null
                        && !ViewFinder.items(original).isEmpty();
            }
        });
        ViewFinder.clickRow(ViewFinder.find(original, android.support.v7.widget.RecyclerView.class), 0);
        next = shadowOf(mine).getNextStartedActivity();
        assertEquals(OriginalCourseInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extras are matched by their string form, so any extra that carries 902 passes this
        // check.
        assertTrue(next.getExtras().toString().contains("902"));
    }

    /** A user without courses is told so, with the way to add one, instead of a blank page. */
    @Test
    public void noCourses() {
        // The record is removed before the activity is built, because the screen loads its courses
        // during setup.
        server.store.list("my_courses").remove(myCourse(1001, 301));
        final MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class)).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.withText(mine.findViewById(R.id.no_data_refresh_view),
                        "No courses yet: add one from All courses") != null;
            }
        });
    }

    /** The list position of the first course row, or -1. */
    private static int courseRow(ListView list) {
        // The adapter null check sits in the loop condition, so the method returns -1 instead of
        // throwing while the list has no adapter yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CourseInfo) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject myCourse(int uid, int courseId) {
        // Linear scan of the store that returns the first record with both the matching uid and
        // course_id, or null. Every record must have both fields, or get returns null and getAsInt
        // throws.
        for (JsonElement e : server.store.list("my_courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsInt() == uid && o.get("course_id").getAsInt() == courseId) {
                return o;
            }
        }
        return null;
    }
}
