/*
 * Covers the system message screens. Pushed type-8 messages are counted as unread in Prefs and
 * opened from the message centre into SystemMsgActivity, which shows 20 at a time with a footer
 * row that loads older ones. A message with content type 2 starts WebViewActivity on its URL. A
 * second test checks that paging still reaches the oldest message after a new push arrives while a
 * full page is on screen. A third checks that SystemHistoryMsgActivity lists server messages and
 * clears the unread count.
 */
package com.elberel.funchat.tabmine.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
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
public class SystemMsgActivityTest {
    /**
     * URL of the content type 2 message; the web screen must receive exactly this value as its url
     * extra.
     */
    private static final String PAGE = "https://share.example/new-courses.html";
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

    /** Pushed system messages, opened from the message centre: read, paged by 20, a page opens. */
    @Test
    public void systemMessagesAreReadPagedAndOpenTheirPage() {
        long second = 1700000000;
        // Twenty messages with content type 1, one second apart, are followed by a 21st with
        // content type 2 and a page URL, which makes one more than a page.
        for (int i = 0; i < 20; i++) {
            MsgTestSupport.push(8, MsgTestSupport.message(1, "Notice " + i, "Text " + i, "", second + i));
        }
        MsgTestSupport.push(8, MsgTestSupport.message(2, "New courses", "Travel English", PAGE, second + 20));
        final int uid = Prefs.getInstance().getUID();
        // Each pushed system message adds one to the unread count in Prefs: 20 + 1 = 21.
        assertEquals(21, Prefs.getInstance().getUnReadCount());

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView centreList = (ListView) centre.findViewById(R.id.msg_listview);
        ((android.view.View) centreList.findViewById(R.id.msg_num).getParent()).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());

        final SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class, next).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        // The first page holds 20 of the 21 messages, and opening the screen marks them read, so
        // the database's unread count for this user drops to 0, and the Prefs count does too.
        AppTestSupport.await(() -> rows(list) == 20
                && DataBaseHelperManager.getInstance().getMsgDbHelper().getUnreadMsgCount(uid, 1) == 0);
        assertEquals(0, Prefs.getInstance().getUnReadCount());
        // The list is newest first, so the content type 2 message, pushed last, heads it.
        assertEquals("New courses", ((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount())).title);

        // the footer loads the next 20 older ones: the one left
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        AppTestSupport.await(() -> rows(list) == 21);
        // The one message left over from 21 is the oldest, Notice 0, and it is appended as data
        // row index 20.
        assertEquals("Notice 0", ((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount() + 20)).title);

        // content type 2 opens its page
        int first = list.getHeaderViewsCount();
        // Clicks the first data row, the content type 2 message, passing a row view built by the
        // adapter.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("url"));
    }

    /** One full page on opening, then a new message: the older one left is still loaded by the footer. */
    @Test
    public void aNewMessageKeepsTheOlderPageReachable() {
        long second = 1700000000;
        for (int i = 0; i < 20; i++) {
            MsgTestSupport.push(8, MsgTestSupport.message(1, "Notice " + i, "Text " + i, "", second + i));
        }
        SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        AppTestSupport.await(() -> rows(list) == 20);

        // A 21st message arrives while the screen already shows a full page of 20.
        MsgTestSupport.push(8, MsgTestSupport.message(1, "Notice 20", "Text 20", "", second + 20));
        // The new message goes to the top while the row count stays at 20, so the oldest message
        // drops off the page, and the footer must still be able to fetch it.
        AppTestSupport.await(() -> rows(list) == 20
                && "Notice 20".equals(((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount())).title));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        AppTestSupport.await(() -> rows(list) == 21);
        // Notice 0 is the message that dropped off the page.
        assertEquals("Notice 0", ((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount() + 20)).title);
    }

    /** The history screen pages the server's system messages: the user's own and everyone's. */
    @Test
    public void historyComesFromTheServer() {
        // A nonzero unread count of 3 makes the final assertion show that the history screen
        // clears it.
        Prefs.getInstance().addUnReadMsg(3);
        SystemHistoryMsgActivity screen = Robolectric.buildActivity(SystemHistoryMsgActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.msg_listview);
        // Nothing was pushed in this test, so both rows come from the server.
        AppTestSupport.await(() -> rows(list) == 2);
        assertEquals("New courses", ((SystemMsg) list.getItemAtPosition(list.getHeaderViewsCount())).title);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The expected date uses the same TimeUtils formatter on a millisecond value, so the check
        // does not depend on the locale or time zone of the test machine.
        assertEquals(TimeUtils.formartDateTime(1700300000000L), ((TextView) row.findViewById(R.id.msg_date)).getText().toString());
        assertEquals(0, Prefs.getInstance().getUnReadCount());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
