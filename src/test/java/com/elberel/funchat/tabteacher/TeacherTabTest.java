/*
 * Drives the main screen's teacher tab against the stub server. The tests cover the All list with
 * its advert header and row clicks, the Collected list, paging with a footer that stops at the
 * last page, a mark without a colour, the tag screen for users without tags, and the recommend
 * dialog after a click sign-in. Most tests build MainActivity and wait for the adapter behind the
 * list's header wrapper to reach a row count. They then act on views and check the intents the
 * activity started or the stub user's stored lists. setUp sets a static flag on TeacherFragment
 * after signing in.
 */
package com.elberel.funchat.tabteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.login.labelcollect.LableCollectActivity;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.TeacherTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen's first tab: All / Collected lists, paging, adverts, tag screen, recommend. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTabTest {

    /**
     * Fresh stub server per test; addTeachers and seedUser act on its store.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        // the bind-phone screen opens once per process: these tests start after it
        TeacherFragment.isShowedBindPhone = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lists wrap their adapter to add headers and footers, so the teacher adapter is unwrapped to
     * count only teacher rows.
     */
    private static TeachersAdapter adapter(ListView list) {
        return (TeachersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Polls the unwrapped count, which excludes header and footer views.
     */
    private static void awaitRows(final ListView list, final int rows) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(list).getCount() == rows;
            }
        });
    }

    @Test
    public void allAndCollectedLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView all = (ListView) activity.findViewById(R.id.teacher_listview);
        // The stub data starts with three teachers.
        awaitRows(all, 3);
        // online first: Anna (online), Mark (busy), Joy (offline)
        assertEquals("Anna", adapter(all).getTeachers().get(0).getNickName());
        // the advert slider header (pull header + slider); an advert's app link opens its screen
        assertEquals(2, all.getHeaderViewsCount());
        // The slide is found by its text, and its parent is clicked as the slide's clickable view.
        View slide = TeacherTestSupport.findText(activity.findViewById(R.id.ad_slider), "Meet our teachers");
        ((View) slide.getParent()).performClick();
        // The detail screen opens with the advert's teacher, 2001, passed as a serialized
        // TeacherItem.
        Intent detail = awaitStarted(activity, TeacherDetailInfoActivity.class);
        assertEquals(2001, ((TeacherItem) detail.getSerializableExtra("teacherInfo")).getTeacherId());

        // a row opens the teacher's detail
        all.performItemClick(null, all.getHeaderViewsCount() + 1, 0);
        // The clicked position skips both headers plus one, so the second teacher row is opened:
        // Mark, 2002.
        Intent row = awaitStarted(activity, TeacherDetailInfoActivity.class);
        assertEquals(2002, ((TeacherItem) row.getSerializableExtra("teacherInfo")).getTeacherId());

        // The Collected tab loads its own list, in which the stub user has collected only 2001.
        activity.findViewById(R.id.teacher_tag_collect).performClick();
        ListView collected = (ListView) activity.findViewById(R.id.teacher_collect_list_view);
        awaitRows(collected, 1);
        assertEquals(2001, adapter(collected).getTeachers().get(0).getTeacherId());
    }

    /** A teacher's mark without a mark colour: the row shows the mark on the default background. */
    @Test
    public void aMarkWithoutAColourStillShowsTheRow() {
        // Only the mark text is set; no colour property is added, which is exactly the case under
        // test.
        server.store.find("teachers", "tch_id", "2001").addProperty("mark", "New");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView all = (ListView) activity.findViewById(R.id.teacher_listview);
        awaitRows(all, 3);
        // Rows render after the adapter fills, so the list's views are polled for the mark text.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TeacherTestSupport.findText(all, "New") != null;
            }
        });
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        // Adding 22 teachers to the 3 gives 25: one page of 20, then 5.
        TeacherTestSupport.addTeachers(server, 22);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView all = (ListView) activity.findViewById(R.id.teacher_listview);
        awaitRows(all, 20);
        // A footer with a click listener means more pages can be loaded.
        assertTrue(TeacherTestSupport.footer(all).hasOnClickListeners());

        // meanwhile the last teacher comes online and moves up: page 2 now repeats "Extra 17"
        List<TeacherItem> page1 = new ArrayList<TeacherItem>(adapter(all).getTeachers());
        // Page 1 is copied before the next load so that its last item can be looked up afterwards.
        assertEquals("Extra 17", page1.get(19).getNickName());
        // Bringing 2121 online reorders the server's list, so page 2 repeats the teacher that
        // ended page 1.
        server.store.find("teachers", "tch_id", "2121").addProperty("is_online", 1);

        TeacherTestSupport.footer(all).performClick();
        // 20 + 4 new; the repeated teacher keeps its row
        awaitRows(all, 24);
        assertTrue(adapter(all).getTeachers().contains(page1.get(19)));
        // page 2 of 2 held 5 rows: no more loading
        assertFalse(TeacherTestSupport.footer(all).hasOnClickListeners());
    }

    @Test
    public void tagScreenOpensWhenTheUserHasNoTags() {
        // The server-side user is given an empty tags array.
        TeacherTestSupport.seedUser(server).add("tags", new JsonArray());
        // this device has not yet seen the user's tags (earlier tests in this process may have)
        IUserInfoDbHelper db = DataBaseHelperManager.getInstance().getUserInfoDbHelper();
        UserInfoDb local = db.getUserInfoDb(Prefs.getInstance().getUID());
        // The local flag is cleared and saved before MainActivity is built, so the activity starts
        // from that state.
        local.setIsSetTag(0);
        db.saveOrUpdateUserInfo(local);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tag screen is awaited only after the list has loaded.
                return adapter((ListView) activity.findViewById(R.id.teacher_listview)).getCount() == 3;
            }
        });
        Intent next = awaitStarted(activity, LableCollectActivity.class);
        // The tag screen must be started with can_back set to false; true is only the default read
        // when the extra is absent.
        assertFalse(next.getBooleanExtra("can_back", true));
    }

    @Test
    public void recommendPagesAndCollectsTheChosen() {
        // Five extra teachers give the dialog the 7 uncollected teachers counted below.
        TeacherTestSupport.addTeachers(server, 5);
        // a sign-in by the user's own click (LoginControl) offers the recommend dialog
        Prefs.getInstance().setIsFromClickLogin(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Waits until the dialog is showing and its grid has an adapter.
                return dialog != null && dialog.isShowing() && grid(dialog).getAdapter() != null;
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // 7 teachers not yet collected, 6 a page
        assertEquals(6, grid(dialog).getAdapter().getCount());
        // The next page holds the one teacher left of the seven.
        dialog.findViewById(R.id.recommend_next_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(dialog).getAdapter().getCount() == 1;
            }
        });

        // After the dialog closes, the stub user's collects list is checked for four ids.
        dialog.findViewById(R.id.recommend_collect_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        JsonObject user = TeacherTestSupport.seedUser(server);
        for (int id : new int[]{2002, 2003, 2101, 2105}) {
            assertTrue("collected " + id, TeacherTestSupport.has(user, "collects", id));
        }
    }

    /** Waits until the activity has started one of type (skipping others it started), returns its intent. */
    private static Intent awaitStarted(final Activity activity, final Class<?> type) {
        // A one-element array lets the anonymous Callable store the match, since the locals it
        // captures must be final.
        final Intent[] found = {null};
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Each poll drains the started-activity queue, dropping intents that don't match,
                // and stops as soon as a match is found.
                while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (type.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * The grid is looked up inside the dialog, not in the activity.
     */
    private static GridView grid(Dialog dialog) {
        return (GridView) dialog.findViewById(R.id.recommend_gridview);
    }
}
