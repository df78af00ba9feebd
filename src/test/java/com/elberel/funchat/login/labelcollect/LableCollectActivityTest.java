/*
 * Tests LableCollectActivity, which shows one grid page per parent tag, against the stub server
 * with a signed-in user. userTags reads the user's current tags through NetInterface.getSelectTags
 * and blocks until the callback fills a one-slot list. describe flattens those tags to
 * "pid[children]" text for comparison, and open starts the screen with them as "select_ids" and
 * waits for the grid. The tests walk a multi-choice page and then a single-choice last page and
 * submit. They also check that back after a failed submit returns to the earlier page, and that
 * with one parent left a single choice submits at once.
 */
package com.elberel.funchat.login.labelcollect;

import static com.elberel.funchat.testsupport.LoginTestSupport.freshPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.SelectTagInfo;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.stubserver.ApiStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LableCollectActivityTest {

    private ApiStubServer server;
    private LableCollectActivity screen;

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's tags from user/gettaginfo, as UserInfoActivity fetches them. */
    private ArrayList<SelectTagInfo> userTags() {
        // A list works as a holder the anonymous callback can fill; while it is empty, no answer
        // has arrived.
        final ArrayList<ArrayList<SelectTagInfo>> got = new ArrayList<ArrayList<SelectTagInfo>>();
        NetInterface.getInstance().getSelectTags(Prefs.getInstance().getAccessToken(), new NetCallback.IGetSelectTagsCallback() {
            @Override
            public void onSuccess(ArrayList<SelectTagInfo> tags) {
                got.add(tags);
            }

            @Override
            public void onResponseError(boolean b, int code, String msg) {
                // Error answers throw instead of adding to got, so got only ever holds a
                // successful list.
                throw new AssertionError(msg);
            }

            @Override
            public void onRequestFail(int code) {
                throw new AssertionError("request failed " + code);
            }
        });
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        return got.get(0);
    }

    private static String describe(ArrayList<SelectTagInfo> tags) {
        StringBuilder s = new StringBuilder();
        for (SelectTagInfo tag : tags) {
            // Each tag prints as its pid followed by its child list in string form, so parents 10
            // and 20 with children 11 and 21 give "10[11] 20[21]".
            s.append(tag.pid).append(tag.child).append(' ');
        }
        return s.toString().trim();
    }

    private void open(ArrayList<SelectTagInfo> selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LableCollectActivity.class)
                .putExtra("can_back", true).putExtra("select_ids", selected);
        // The grid may appear only after the screen's own request returns, hence the wait on
        // lable_gridview.
        screen = Robolectric.buildActivity(LableCollectActivity.class, intent).setup().get();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.lable_gridview) != null;
            }
        });
    }

    /** Taps the cell of the page on screen, as a finger on the grid would. */
    private void tap(int position) {
        GridView grid = (GridView) screen.findViewById(R.id.lable_gridview);
        // The position doubles as the row id, and the child at that index is the cell on the
        // current page; idle then runs the work the click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void awaitSubmitted() {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Pages per parent tag, multi then single choice, submitted; the new tags come back. */
    @Test
    public void choosesAndSubmitsTags() {
        ArrayList<SelectTagInfo> before = userTags();
        // Before any change, the user has child 11 under parent 10 and child 21 under parent 20.
        assertEquals("10[11] 20[21]", describe(before));
        open(before);
        assertEquals("Goal", text(R.id.lable_title));
        assertEquals(screen.getString(R.string.label_multi_type), text(R.id.lable_type));
        // Next is enabled while the page has a selection; deselecting the only chosen cell
        // disables it.
        assertTrue(screen.findViewById(R.id.next_step).isEnabled());
        tap(0); // Speaking off
        assertFalse(screen.findViewById(R.id.next_step).isEnabled());
        // The order of the taps sets the stored order: Business (12) and then Speaking (11) give
        // 10[12, 11] at the end.
        tap(1); // Business on
        tap(0); // Speaking on
        screen.findViewById(R.id.next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Level", text(R.id.lable_title));
        assertEquals(screen.getString(R.string.label_single_type), text(R.id.lable_type));
        assertEquals(screen.getString(R.string.label_finish), text(R.id.next_step));
        tap(1); // Intermediate replaces Beginner; the last page waits for Finish
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.next_step).performClick();
        awaitSubmitted();

        // Submitting replaced the children of both parents and marked the local user row as having
        // set tags.
        assertEquals("10[12, 11] 20[22]", describe(userTags()));
        assertEquals(1, DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID()).getIsSetTag());
    }

    /** Finish fails, then back: the page shown before the last one, with its own titles. */
    @Test
    public void backAfterFailedSubmitShowsPreviousPage() {
        // Opened with the user's tags; the first Next moves to the Level page without changing
        // them.
        open(userTags());
        screen.findViewById(R.id.next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signing the token out on the server makes the Finish request fail, and the screen
        // reports that with the collect_tag_failure toast.
        server.store.signOut(Prefs.getInstance().getAccessToken());
        screen.findViewById(R.id.next_step).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getString(R.string.collect_tag_failure).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Back after the failure keeps the screen open and returns to the Goal page, whose button
        // reads next step again instead of Finish.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("Goal", text(R.id.lable_title));
        assertEquals(screen.getString(R.string.label_next_step), text(R.id.next_step));
    }

    /** One parent tag only: the single choice submits (the page index must stay in range). */
    @Test
    public void singleParentTagSubmitsOnChoice() {
        // Edits the server store's tag list in place, removing parent 10 and every tag whose pid
        // is 10, which leaves parent 20 as the only page.
        JsonArray tags = server.store.list("tags");
        for (Iterator<JsonElement> it = tags.iterator(); it.hasNext(); ) {
            JsonElement tag = it.next();
            int id = tag.getAsJsonObject().get("id").getAsInt();
            if (id == 10 || tag.getAsJsonObject().get("pid").getAsInt() == 10) {
                it.remove();
            }
        }
        // With no preselection, the first and only page is Level, which is single choice.
        open(new ArrayList<SelectTagInfo>());
        assertEquals("Level", text(R.id.lable_title));
        // On the only page, a single-choice tap submits straight away with no Finish press, so the
        // result holds just 20[22].
        tap(1);
        awaitSubmitted();
        assertEquals("20[22]", describe(userTags()));
    }
}
