/*
 * Drives the main screen's message tab under Robolectric against a local stub API server. Messages
 * are pushed through the test support helper, the tab is opened, and the test checks the listed
 * rows, the screen each row opens, the live system-message count and deletion in edit mode. Setup
 * resets the message store, starts the server and signs in, in that order. Teardown stops the
 * server before cleaning the message store up.
 */
package com.elberel.funchat.tabmsgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.tabmine.msgcenter.PraiseMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.PreHelpActivity;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    /**
     * A fresh stub server is started for each test and stopped in tearDown.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MsgTestSupport.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
        MsgTestSupport.cleanUp();
    }

    /** The message tab lists the groups stored by the push receiver, counts system messages, deletes. */
    @Test
    public void messageTabShowsGroupsAndDeletesSelected() {
        MsgTestSupport.push(11, MsgTestSupport.message(1, "", "Lesson at 8", "", 1700000000));
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Well done", "", 1700000001));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_find_ll).performClick();
        // The list view may not exist right after the tab click, so the test polls for it instead
        // of looking it up at once.
        AppTestSupport.await(() -> main.findViewById(R.id.msg_listview) != null);

        ListView list = (ListView) main.findViewById(R.id.msg_listview);
        // the newest group first: praise, then the appointment
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Well done", rowText(list, 0, R.id.msg_content));
        // each group opens its own screen: praise, then the appointment
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(PraiseMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(PreHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // findViewById on the list returns the first matching descendant, which the test uses as
        // the system row's counter; it is hidden while the count is zero.
        View sysNum = list.findViewById(R.id.msg_num);
        assertEquals(View.GONE, sysNum.getVisibility());

        // a pushed system message raises the system row's count while the tab is open
        MsgTestSupport.push(8, MsgTestSupport.text("Notice", "Holiday hours"));
        // The count shows up asynchronously after the push, so its visibility is polled.
        AppTestSupport.await(() -> sysNum.getVisibility() == View.VISIBLE);
        // The counter is a view group whose first child holds the number text, so one pushed
        // message reads "1".
        assertEquals("1", ((TextView) ((android.view.ViewGroup) sysNum).getChildAt(0)).getText().toString());

        // edit, select the praise group, delete: its group and messages leave the database
        main.findViewById(R.id.base_right_btn).performClick();
        // Unlike the earlier navigation clicks, this click passes a row view built by the adapter,
        // so the handler has a view to work with; the position skips the headers.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        main.findViewById(R.id.msg_delete).performClick();
        // The database checks use the signed-in user's id: one group is left, and the lookup with
        // -3 returning null shows that the deleted group's record is gone.
        int uid = Prefs.getInstance().getUID();
        assertEquals(1, DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupNum(uid));
        assertEquals(null, DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(uid, -3));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(rowText(list, 0, R.id.msg_content).startsWith("Lesson"));
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * whether or not the list has drawn yet; the row index is counted after the headers.
     */
    private static String rowText(ListView list, int row, int id) {
        int position = list.getHeaderViewsCount() + row;
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
