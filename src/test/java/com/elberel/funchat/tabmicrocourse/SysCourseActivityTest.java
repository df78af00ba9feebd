/*
 * Checks the series-course screen's paging and its add button against the stub server. Course 305
 * is copied six times to make the series long enough to page, and the screen opens with the series
 * id, title and a not-added flag. After each load-more and refresh the test waits on the count of
 * CourseInfo rows. Adding finishes the activity with RESULT_OK and an added flag, and the server's
 * "my_courses" list is then searched for the user's new row.
 */
package com.elberel.funchat.tabmicrocourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.base.view.xlistview.XListView;
import com.elberel.funchat.R;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SysCourseActivityTest {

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
     * A series course ("Starter Series", 304) lists its courses six at a time (old client); load
     * more, then refresh from the first page again; adding it saves it to my courses.
     */
    @Test
    public void seriesCoursePagingAndAdd() {
        // Course 305 is the template; each copy gets an id from 310 to 315 and a title "Starter 0"
        // to "Starter 5", so the series grows by six courses.
        JsonObject child = server.store.find("courses", "course_id", "305");
        for (int i = 0; i < 6; i++) {
            JsonObject more = child.deepCopy();
            more.addProperty("course_id", 310 + i);
            more.addProperty("title", "Starter " + i);
            server.store.list("courses").add(more);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysCourseActivity.class);
        intent.putExtra(SysCourseActivity.KEY_SELECT_SYSPID, 304);
        intent.putExtra(SysCourseActivity.KEY_SELECT_TITLE, "Starter Series");
        intent.putExtra(SysCourseActivity.KEY_IS_ADDED, false);
        final SysCourseActivity series = Robolectric.buildActivity(SysCourseActivity.class, intent).setup().get();
        final XListView list = (XListView) series.findViewById(R.id.course_listview);
        // Six rows on the first page and seven after load more means the second page adds one
        // course; refresh falls back to six because it reloads from the first page.
        awaitRows(list, 6);
        ViewFinder.loadMore(list);
        awaitRows(list, 7);
        ViewFinder.refresh(list);
        awaitRows(list, 6);
        // The first row's title matches none of the copies' titles, so after refresh the list
        // starts with the seeded course again.
        assertEquals("Starter: Hello", firstCourse(list).title);

        series.findViewById(R.id.add_btn).performClick();
        // The add finishes the activity only once the server answers, so the test polls
        // isFinishing before reading the result.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return series.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(series).getResultCode());
        assertTrue(shadowOf(series).getResultIntent().getBooleanExtra(SysCourseActivity.KEY_IS_ADDED, false));
        JsonObject added = null;
        // Every row is scanned; any row for user 1001 and course 304 satisfies the check.
        for (JsonElement e : server.store.list("my_courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsInt() == 1001 && o.get("course_id").getAsInt() == 304) {
                added = o;
            }
        }
        assertNotNull(added);
    }

    /**
     * Counts only CourseInfo items, so other entries from the adapter are skipped; the wait needs
     * the count to equal rows exactly, so too few or too many both keep it polling, and a null
     * adapter counts as zero.
     */
    private static void awaitRows(final ListView list, final int rows) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof CourseInfo) {
                        n++;
                    }
                }
                return n == rows;
            }
        });
    }

    /**
     * Returns the first CourseInfo in adapter order, or null when the adapter holds none.
     */
    private static CourseInfo firstCourse(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CourseInfo) {
                return (CourseInfo) list.getAdapter().getItem(i);
            }
        }
        return null;
    }
}
