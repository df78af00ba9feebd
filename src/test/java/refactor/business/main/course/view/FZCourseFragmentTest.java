package refactor.business.main.course.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import refactor.business.main.course.activity.FZOfficialCoursesActivity;
import refactor.business.main.course.model.bean.FZCourse;
import refactor.business.main.course.model.bean.FZCourseSection;

@RunWith(RobolectricTestRunner.class)
public class FZCourseFragmentTest {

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

    /** The course tab lists the sections a page at a time; a section lists its courses. */
    @Test
    public void officialCourses() {
        for (int i = 0; i < 11; i++) {
            JsonObject section = new JsonObject();
            section.addProperty("id", 100 + i);
            section.addProperty("name", "Extra " + i);
            server.store.list("course_sections").add(section);
        }
        // the host the app does not start (CourseMainActivity) holds the same tab as MainActivity
        CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
        final View tab = main.findViewById(R.id.viewPager);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.find(tab, RecyclerView.class) != null && ViewFinder.items(tab).size() == 10;
            }
        });
        ViewFinder.loadMore(ViewFinder.find(tab, RecyclerView.class));
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewFinder.items(tab).size() == 13;
            }
        });
        assertEquals("Everyday English", ((FZCourseSection) ViewFinder.items(tab).get(0)).name);
        assertEquals("Extra 10", ((FZCourseSection) ViewFinder.items(tab).get(12)).name);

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
            assertNotNull(((FZCourse) course).title);
        }
    }
}
