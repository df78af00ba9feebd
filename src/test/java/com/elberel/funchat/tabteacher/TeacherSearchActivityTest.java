/*
 * Tests the teacher search screen. An empty query only shows a toast, a keyword search fills the
 * result list and records the key in a per-user history, an unmatched key shows the empty view,
 * and the history footer clears both the list and the database. A second test checks that keys
 * searched on one activity are drawn again by a new one. Setup resets the database before starting
 * the server and signing in.
 */
package com.elberel.funchat.tabteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.DbTestSupport;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.CallTestSupport;
import com.elberel.funchat.testsupport.TeacherTestSupport;
import com.elberel.stubserver.ApiStubServer;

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
public class TeacherSearchActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset(); // each test's own search history, not the one before's
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchesByKeywordAndKeepsTheHistory() {
        // as TeacherFragment starts it from the search icon
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherSearchActivity.class);
        // This extra mirrors how the caller starts the screen; the second test starts it without
        // any extra.
        intent.putExtra("reqCode", 2);
        final TeacherSearchActivity activity = Robolectric.buildActivity(TeacherSearchActivity.class, intent).setup().get();
        final ListView results = (ListView) activity.findViewById(R.id.teacher_listview);
        final ListView history = (ListView) activity.findViewById(R.id.history_key_list);

        // nothing typed: nothing searched
        activity.findViewById(R.id.base_right_btn).performClick();
        // The toast is read at once, with no wait, so the empty-query check is expected to run
        // synchronously on the click.
        assertEquals(activity.getString(R.string.teacher_search_input_none), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.teacher_search_edit_text)).setText("mark");
        activity.findViewById(R.id.base_right_btn).performClick();
        // History counts include the clearing footer: one key plus the footer gives 2, two keys
        // give 3.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(results).getCount() == 1 && history.getAdapter().getCount() == 2;
            }
        });
        // In the stub data, the keyword "mark" matches only teacher 2002.
        assertEquals(2002, adapter(results).getTeachers().get(0).getTeacherId());

        ((EditText) activity.findViewById(R.id.teacher_search_edit_text)).setText("nobody");
        activity.findViewById(R.id.base_right_btn).performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(results).getCount() == 0 && history.getAdapter().getCount() == 3;
            }
        });
        // Zero results must bring up the empty view.
        assertTrue(activity.findViewById(R.id.teacher_no_item).isShown());

        // the footer of the history clears it, on screen and in the database
        TeacherTestSupport.footer(history).performClick();
        // After clearing, only the footer remains, giving a count of 1, and the database query for
        // up to 5 keys returns none.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(0, DataBaseHelperManager.getInstance().getSearchKeyDbHelper()
                .getSearchKeyList(Prefs.getInstance().getUID(), 5).size());
    }

    /** Two searched keys are drawn as history rows when the screen opens again. */
    @Test
    public void drawsTheHistoryWhenOpenedAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherSearchActivity.class);
        TeacherSearchActivity first = Robolectric.buildActivity(TeacherSearchActivity.class, intent).setup().get();
        final ListView keys = (ListView) first.findViewById(R.id.history_key_list);
        String[] searched = {"mark", "nobody"};
        for (int i = 0; i < searched.length; i++) {
            final int rows = i + 2; // the keys so far and the clearing footer
            ((EditText) first.findViewById(R.id.teacher_search_edit_text)).setText(searched[i]);
            first.findViewById(R.id.base_right_btn).performClick();
            // Each search is awaited before the next one, so the history grows one key at a time:
            // 2 rows, then 3.
            AppTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return keys.getAdapter().getCount() == rows;
                }
            });
        }

        // A second activity built from the same intent must read the stored keys back.
        final ListView history = (ListView) Robolectric.buildActivity(TeacherSearchActivity.class, intent).setup().get()
                .findViewById(R.id.history_key_list);
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CallTestSupport.passTime(20); // a frame: the list lays its rows out
                return CallTestSupport.hasText(history, "mark") && CallTestSupport.hasText(history, "nobody");
            }
        });
    }

    /**
     * The list's adapter is a HeaderViewListAdapter wrapping the teacher adapter, so the wrapper
     * is unwrapped; if the list held any other adapter, the cast would throw.
     */
    private static TeachersAdapter adapter(ListView list) {
        return (TeachersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
