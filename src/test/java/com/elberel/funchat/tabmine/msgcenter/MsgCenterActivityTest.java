/*
 * Checks the message centre from end to end. Two messages of different push types are pushed, the
 * mine tab of MainActivity opens MsgCenterActivity, each group row starts its own screen, and edit
 * mode deletes every group. Message state is reset before each test and cleaned up after it,
 * around a signed-in stub server, so the database starts empty. The assertions read both the
 * ListView and the database helpers, so a delete has to reach storage as well as the screen.
 */
package com.elberel.funchat.tabmine.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.main.MainActivity;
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
public class MsgCenterActivityTest {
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

    /** The message centre from the mine tab: choose all and delete empties it and hides the edit button. */
    @Test
    public void messageCentreDeletesAllChosenGroups() {
        // A type-11 push and a type-13 push each make one group, which gives the two rows asserted
        // below; the type-13 push is one second newer.
        MsgTestSupport.push(11, MsgTestSupport.message(1, "", "Lesson at 8", "", 1700000000));
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Well done", "", 1700000001));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine_ll).performClick();
        // The mine tab's content is built asynchronously, so the message item may not exist right
        // after the tab click.
        AppTestSupport.await(() -> main.findViewById(R.id.mine_msg_item) != null);
        main.findViewById(R.id.mine_msg_item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgCenterActivity.class.getName(), next.getComponent().getClassName());

        // Builds the centre from the exact intent that MainActivity started.
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class, next).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.msg_listview);
        assertEquals(2, rows(list));
        // each group opens its own screen: praise, then the appointment
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(PraiseMsgActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(PreHelpActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // base_right_btn turns on edit mode, then choose-all followed by delete removes every
        // group.
        centre.findViewById(R.id.base_right_btn).performClick();
        centre.findViewById(R.id.msg_choose_all).performClick();
        centre.findViewById(R.id.msg_delete).performClick();

        int uid = Prefs.getInstance().getUID();
        assertEquals(0, DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupNum(uid));
        // Group -3 is where the type-13 praise pushes are counted, so its stored messages must be
        // gone too, not only the group rows.
        assertEquals(0, DataBaseHelperManager.getInstance().getUserMsgDbHelper().getRecentUserHelpMessageList(uid, -3, 10).size());
        assertEquals(0, rows(list));
        // With nothing left to edit, both the edit button and the edit bar are hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.base_right_btn).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.edit_bar).getVisibility());
    }

    /**
     * Counts data rows only: the adapter's count includes header and footer views, so those are
     * subtracted.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
