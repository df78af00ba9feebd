/*
 * Drives the teacher tab's filter end to end against the API stub server with a signed-in user.
 * The tab button starts the filter screen for a result, the test picks one key per group, and the
 * OK result is handed to the teacher tab, whose list must then shrink to the matching teachers.
 * openFilter builds the filter screen from the tab's own intent and waits for its groups to load,
 * so it can be called again to check that the last choice comes back selected. Each test gets its
 * own server, which tearDown stops.
 */
package com.elberel.funchat.tabteacher.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.tabteacher.TeacherFragment;
import com.elberel.funchat.tabteacher.TeachersAdapter;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.TeacherTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FilterJumpActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before signIn, which waits for its login answer.
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        TeacherFragment.isShowedBindPhone = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the filter from the tab as the user does, and waits for its groups. */
    private FilterJumpActivity openFilter(MainActivity main) {
        main.findViewById(R.id.base_left_iv).performClick();
        // The shadow records the started-for-result intent instead of launching it, so the filter
        // screen is built from that same intent with whatever extras the tab put in.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilterJumpActivity.class.getName(), intent.getComponent().getClassName());
        final FilterJumpActivity filter = Robolectric.buildActivity(FilterJumpActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three children means the three key groups have been filled; tapping before then
                // would find none of the texts.
                return ((LinearLayout) filter.findViewById(R.id.filter_jump_linearlayout)).getChildCount() == 3;
            }
        });
        return filter;
    }

    @Test
    public void chosenKeysFilterTheListAndAreRestored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.teacher_listview);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The unfiltered list holds three teachers; waiting for all of them ensures the
                // later count of 2 comes from the filter and not from a partial load.
                return adapter(list).getCount() == 3;
            }
        });

        FilterJumpActivity filter = openFilter(main);
        View groups = filter.findViewById(R.id.filter_jump_linearlayout);
        TextView female = TeacherTestSupport.findText(groups, "Female");
        TextView philippines = TeacherTestSupport.findText(groups, "Philippines");
        TextView speaking = TeacherTestSupport.findText(groups, "Speaking");
        female.performClick();
        philippines.performClick();
        speaking.performClick();
        // one choice per group
        assertTrue(female.isSelected());
        // Tapping Male, in the same group, clears Female; Female is then tapped again so the final
        // choice is Female, Philippines and Speaking.
        TeacherTestSupport.findText(groups, "Male").performClick();
        assertTrue(!female.isSelected());
        female.performClick();
        filter.findViewById(R.id.button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();

        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeacherFragment) {
                tab = f;
            }
        }
        // The filter's result is handed by hand to the teacher tab under its own request code,
        // standing for Android routing the result back to the fragment.
        tab.onActivityResult(TeacherFragment.REQ_CODE_START_FILTER, Activity.RESULT_OK, result);
        // female, Philippines, good at speaking: Anna and Joy; Joy good at 11 too
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(list).getCount() == 2;
            }
        });
        assertEquals("Anna", adapter(list).getTeachers().get(0).getNickName());
        assertEquals("Joy", adapter(list).getTeachers().get(1).getNickName());

        // the filter opens again with the last choice
        FilterJumpActivity again = openFilter(main);
        View groups2 = again.findViewById(R.id.filter_jump_linearlayout);
        assertTrue(TeacherTestSupport.findText(groups2, "Female").isSelected());
        assertTrue(TeacherTestSupport.findText(groups2, "Philippines").isSelected());
        // In the reopened groups, Any must not be selected alongside the restored keys.
        assertTrue(!TeacherTestSupport.findText(groups2, "Any").isSelected());
    }

    private static TeachersAdapter adapter(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
        // TeachersAdapter that holds the teachers.
        return (TeachersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
