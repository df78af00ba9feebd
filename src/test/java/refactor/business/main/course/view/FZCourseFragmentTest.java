/*
 * Drives the course screens through Robolectric against an ApiStubServer that is started before
 * each test and stopped after it. Each test builds a real activity, taps views as a person would,
 * and then polls with AppTestSupport.await until the lists loaded from the server reach the
 * expected size. Rows are read through ViewFinder, which takes the first shown RecyclerView and
 * returns its non-null adapter items. Each started screen is checked through the Intent
 * Robolectric records, and that Intent is handed to Robolectric.buildActivity to carry the flow
 * onto the next screen.
 */
package refactor.business.main.course.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elberel.funchat.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elberel.funchat.R;
import com.elberel.funchat.tabmicrocourse.CourseMainActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.ViewFinder;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonObject;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elberel.funchat.tabmicrocourse.OriginalCourseInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import refactor.business.main.course.activity.FZOfficialCoursesActivity;
import refactor.business.main.course.activity.FZSearchCoursesActivity;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.base.bean.FZSearchHistory;

@RunWith(RobolectricTestRunner.class)
public class FZCourseFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so store edits made by one test never reach
     * another.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Started first, so the store exists and can be edited in the test body before any screen
        // asks it for data.
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The course tab lists the sections a page at a time; a section lists its courses. */
    @Test
    public void officialCourses() {
        // Eleven extra sections (ids 100 to 110) push the total past one page. The first wait
        // expects 10 rows and, after one more page, 13, so two seeded sections sit ahead of these.
        for (int i = 0; i < 11; i++) {
            JsonObject section = new JsonObject();
            section.addProperty("id", 100 + i);
            section.addProperty("name", "Extra " + i);
            server.store.list("course_sections").add(section);
        }
        // the main screen's course tab, as a person taps it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_course_ll).performClick();
        // Runs the posted main-thread work, so the tab switch has taken effect before the view
        // pager is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = main.findViewById(R.id.viewPager);
        // The find check comes first because items() asserts that a list is shown; without it an
        // early poll would fail the test instead of waiting.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.find(tab, RecyclerView.class) != null && ViewFinder.items(tab).size() == 10;
            }
        });
        // A finger drag to the last row cannot run here, so ViewFinder calls the refresh view's
        // load-more listener directly.
        ViewFinder.loadMore(ViewFinder.find(tab, RecyclerView.class));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.items(tab).size() == 13;
            }
        });
        // The seeded first section stays at position 0, and the last one added, Extra 10, lands at
        // 12 once both pages are in.
        assertEquals("Everyday English", ((FZCourseSection) ViewFinder.items(tab).get(0)).name);
        assertEquals("Extra 10", ((FZCourseSection) ViewFinder.items(tab).get(12)).name);

        // clickRow lays the list out 4000 pixels tall so that row 0 has a view holder to tap.
        ViewFinder.clickRow(ViewFinder.find(tab, RecyclerView.class), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FZOfficialCoursesActivity.class.getName(), next.getComponent().getClassName());
        final FZOfficialCoursesActivity courses = Robolectric.buildActivity(FZOfficialCoursesActivity.class, next).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View root = courses.getWindow().getDecorView();
                return ViewFinder.find(root, RecyclerView.class) != null && !ViewFinder.items(root).isEmpty();
            }
        });
        for (Object course : ViewFinder.items(courses.getWindow().getDecorView())) {
            // Checks only that every loaded course came back with a title, not which courses they
            // are.
            assertNotNull(((FZCourse) course).title);
        }
    }

    /** The teacher-course page has a tab per category, each listing its courses; a course opens. */
    @Test
    public void teacherCoursesByCategory() {
        CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
        // btnSelf switches the page to teacher courses; the search button becoming visible shows
        // that the switch happened.
        main.findViewById(R.id.btnSelf).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSearch).getVisibility());
        final TabLayout tabs = main.findViewById(R.id.tab_course_type);
        final ViewPager pager = main.findViewById(R.id.vp_course_list);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The seed data gives two categories, the first with two courses. coursesOfTab
                // stays empty until the page has a view and a list, so this poll never trips the
                // assertion inside items().
                return tabs.getTabCount() == 2 && coursesOfTab(pager, 0).size() == 2;
            }
        });
        assertEquals("Speaking", tabs.getTabAt(0).getText().toString());
        assertEquals(903, ((FZOrgCourse) coursesOfTab(pager, 0).get(1)).id);
        // The second tab fills on its own request, so its list is polled separately after
        // selecting it.
        tabs.getTabAt(1).select();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coursesOfTab(pager, 1).size() == 1;
            }
        });
        assertEquals("IELTS Speaking Part 2", ((FZOrgCourse) coursesOfTab(pager, 1).get(0)).title);

        ViewFinder.clickRow(ViewFinder.find(tabView(pager, 1), RecyclerView.class), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OriginalCourseInfoActivity.class.getName(), next.getComponent().getClassName());
        // The course id is checked only as text inside the extras' toString, so any extra
        // containing 902 passes.
        assertTrue(next.getExtras().toString().contains("902"));
    }

    /** A search lists matching teacher courses; the words searched are kept as history. */
    @Test
    public void courseSearch() {
        CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
        main.findViewById(R.id.btnSelf).performClick();
        main.findViewById(R.id.btnSearch).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent started by the search button is kept and reused at the end to open the search
        // screen a second time.
        final FZSearchCoursesActivity search = Robolectric.buildActivity(FZSearchCoursesActivity.class, next).setup().get();
        EditText box = search.findViewById(R.id.teacher_search_edit_text);
        box.setText("talk");
        // The search editor action starts the query and records the word in the history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View results = search.findViewById(R.id.recyclerResult);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.find(results, RecyclerView.class) != null && ViewFinder.items(results).size() == 1;
            }
        });
        assertEquals("Small Talk in Five Steps", ((FZOrgCourse) ViewFinder.items(results).get(0)).title);
        ViewFinder.clickRow(ViewFinder.find(results, RecyclerView.class), 0);
        assertEquals(OriginalCourseInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // A second screen built from the same intent shows the history, so the word was stored
        // rather than held by the first screen.
        FZSearchCoursesActivity again = Robolectric.buildActivity(FZSearchCoursesActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutHistory).getVisibility());
        assertEquals("talk", ((FZSearchHistory) ViewFinder.items(again.findViewById(R.id.layoutHistory)).get(0)).searchKey);
    }

    /** The history keeps the ten newest words, and clearing empties it. */
    @Test
    public void searchHistoryKeepsTenAndClears() {
        FZSearchCoursesActivity search = Robolectric.buildActivity(FZSearchCoursesActivity.class,
                FZSearchCoursesActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText box = search.findViewById(R.id.teacher_search_edit_text);
        // Eleven words, word0 to word10, are one more than the history keeps, so the oldest,
        // word0, must drop out.
        for (int i = 0; i < 11; i++) {
            box.setText("word" + i);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        box.setText("");
        // Stored newest first: word10 at index 0, word1 at index 9, ten rows in all.
        List<FZSearchHistory> stored = FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE);
        assertEquals(10, stored.size());
        assertEquals("word10", stored.get(0).searchKey);
        assertEquals("word1", stored.get(9).searchKey);
        assertEquals(10, ViewFinder.items(search.findViewById(R.id.layoutHistory)).size());

        // tv_clear empties the stored history and hides the history block on the screen.
        search.findViewById(R.id.tv_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.layoutHistory).getVisibility());
        assertTrue(FZSearchHistory.queryByType(FZSearchHistory.TYPE_COURSE).isEmpty());
    }

    /**
     * Returns null until the fragment for that position has created its view.
     */
    private static View tabView(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Returns an empty list rather than failing while the page or its list is not there yet, so it
     * can be polled.
     */
    private static List<Object> coursesOfTab(ViewPager pager, int position) {
        View page = tabView(pager, position);
        return page == null || ViewFinder.find(page, RecyclerView.class) == null
                ? Collections.emptyList() : ViewFinder.items(page);
    }
}
