/*
 * Checks that praise messages (push type 13) and appointment messages (push type 11) go into
 * separate groups with separate unread counts. It also checks that opening PraiseMsgActivity or
 * PreHelpActivity lists only its own group and marks only that group read. Finally, a praise
 * pushed while the praise screen is open must be added to the top of its list.
 */
package com.elberel.funchat.tabmine.msgcenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgGroupDbHelper;
import com.elberel.funchat.net.data.SystemMsg;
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
public class PraiseAndPreHelpMsgTest {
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

    /** Praise and appointment pushes land in their own groups and screens; opening one reads only it. */
    @Test
    public void praiseAndAppointmentMessagesShowInTheirScreens() {
        // Pushes are spaced one second apart so their order is fixed, and a later push sits higher
        // in a list.
        long second = 1700000000;
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Anna liked your talk", "", second));
        MsgTestSupport.push(11, MsgTestSupport.message(1, "", "Lesson with Mark at 8", "", second + 1));
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Joy liked your talk", "", second + 2));
        final int uid = Prefs.getInstance().getUID();
        final IUserMsgGroupDbHelper groups = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper();
        // These unread counts show that group -3 holds the two type-13 pushes and group -2 holds
        // the single type-11 push.
        assertEquals(2, groups.getUnreadUserMsgCount(uid, -3));
        assertEquals(1, groups.getUnreadUserMsgCount(uid, -2));

        PraiseMsgActivity praise = Robolectric.buildActivity(PraiseMsgActivity.class).setup().get();
        final ListView list = (ListView) praise.findViewById(R.id.msg_listview);
        // Loading and marking read both happen asynchronously, so the test waits for the row count
        // and for the unread count of group -3 to reach 0.
        AppTestSupport.await(() -> rows(list) == 2 && groups.getUnreadUserMsgCount(uid, -3) == 0);
        assertEquals("Joy liked your talk", content(list, 0));
        // Opening the praise screen leaves the appointment group's unread count untouched.
        assertEquals(1, groups.getUnreadUserMsgCount(uid, -2));

        // a praise pushed while the screen is open shows at the top
        MsgTestSupport.push(13, MsgTestSupport.message(1, "", "Mark liked your talk", "", second + 3));
        AppTestSupport.await(() -> rows(list) == 3);
        assertEquals("Mark liked your talk", content(list, 0));

        PreHelpActivity preHelp = Robolectric.buildActivity(PreHelpActivity.class).setup().get();
        final ListView preList = (ListView) preHelp.findViewById(R.id.msg_listview);
        // The appointment screen works the same way: one row, and group -2 becomes read.
        AppTestSupport.await(() -> rows(preList) == 1 && groups.getUnreadUserMsgCount(uid, -2) == 0);
        assertEquals("Lesson with Mark at 8", content(preList, 0));
    }

    /**
     * Reads the SystemMsg content at a data row; the index is shifted by the header count because
     * getItemAtPosition counts headers.
     */
    private static String content(ListView list, int row) {
        return ((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount() + row)).content;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
