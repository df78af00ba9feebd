/*
 * Opens three course screens straight from intents built in the test. It waits until each lists at
 * least one course and shows a category grid holding exactly "Life" then "Work". The all-courses
 * screen is also checked for a hidden banner slider. Both wait helpers find views only by id, so
 * any screen with course_listview and course_type_gridview can be checked with them.
 */
package com.elberel.funchat.tabmicrocourse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elberel.funchat.R;
import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The course screens nothing in the app starts open when started and show their courses and categories. */
@RunWith(RobolectricTestRunner.class)
public class UnroutedCourseScreensTest {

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

    @Test
    public void unroutedScreensShowCourses() {
        // No extras are put on this intent, so the screen opens with its defaults.
        Intent all = new Intent(RuntimeEnvironment.getApplication(), CourseAllActivity.class);
        Activity allScreen = Robolectric.buildActivity(CourseAllActivity.class, all).setup().get();
        awaitCourses(allScreen);
        awaitCategories(allScreen);
        // no banner here: no blank band above the categories
        assertEquals(View.GONE, allScreen.findViewById(R.id.ad_slider).getVisibility());

        Intent byCategory = new Intent(RuntimeEnvironment.getApplication(), CourseByCategoryActivity.class);
        // Category 1, titled "Life", is the same category the grid is expected to show first.
        byCategory.putExtra(CourseByCategoryActivity.KEY_SELECT_CATID, 1);
        byCategory.putExtra(CourseByCategoryActivity.KEY_SELECT_TITLE, "Life");
        Activity byCategoryScreen = Robolectric.buildActivity(CourseByCategoryActivity.class, byCategory).setup().get();
        awaitCourses(byCategoryScreen);
        awaitCategories(byCategoryScreen);

        Intent sort = new Intent(RuntimeEnvironment.getApplication(), CourseSortActivity.class);
        // These extras use the plain keys "section_id" and "type" rather than constants from the
        // activity.
        sort.putExtra("section_id", 1);
        sort.putExtra("type", 0);
        Activity sortScreen = Robolectric.buildActivity(CourseSortActivity.class, sort).setup().get();
        awaitCourses(sortScreen);
        awaitCategories(sortScreen);
    }

    /**
     * Passes as soon as one CourseInfo item appears; a missing list or adapter counts as not
     * ready, so the poll goes on instead of failing.
     */
    private static void awaitCourses(final Activity screen) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.course_listview);
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof CourseInfo) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The category grid holds the stand-in's categories (stubs/api-stub-data.json), in order. */
    private static void awaitCategories(final Activity screen) {
        // Exactly two grid items are required, so an extra or missing category keeps the wait
        // polling; the items are cast to CommonGridItem, so a grid holding another type would
        // throw inside the wait.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) screen.findViewById(R.id.course_type_gridview);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                        && "Life".equals(((CommonGridItem) grid.getAdapter().getItem(0)).name)
                        && "Work".equals(((CommonGridItem) grid.getAdapter().getItem(1)).name);
            }
        });
    }
}
