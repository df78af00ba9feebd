/*
 * Checks that the mini chat screen uses the main chat's IM path and message store. One test sends
 * a text from MiniChatActivity, waits for the IM's recorded text and for state 3 in the database,
 * then injects a reply and waits for it in the list. The other leaves a draft in ChatActivity
 * opened with no IM id, then opens the mini chat with the id and checks that it loads and sends
 * that draft. Setup and teardown follow the chat tests: reset, server, app sign-in, IM sign-in.
 */
package com.elberel.funchat.chatmini;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.chat.ChatActivity;
import com.elberel.funchat.chat.MessageModel;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgDbHelper;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiniChatActivityTest {
    private static final String ANNA_IM = "ql_2001_52001";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        MsgTestSupport.reset();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        MsgTestSupport.signInToIm();
    }

    @After
    public void tearDown() {
        server.stop();
        MsgTestSupport.cleanUp();
    }

    /** The mini chat sends over the same IM path, stores the text as sent, and shows the teacher's reply. */
    @Test
    public void miniChatSendsAndReceives() throws Exception {
        // The intent takes the same arguments as the chat's: teacher id, IM id, name and an empty
        // last value.
        MiniChatActivity mini = Robolectric.buildActivity(MiniChatActivity.class, MiniChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2001, CyvabexLoginControl.getQlCyvabexAccount(2001, 52001),
                "Anna", "")).setup().get();
        final ListView list = (ListView) mini.findViewById(R.id.msg_list_view);
        final int uid = Prefs.getInstance().getUID();
        final IUserMsgDbHelper messages = DataBaseHelperManager.getInstance().getUserMsgDbHelper();

        ((EditText) mini.findViewById(R.id.msg_text_et)).setText("Can you hear me?");
        mini.findViewById(R.id.msg_send_btn).performClick();
        // The IM record and the stored state change arrive separately, so both are awaited in one
        // condition.
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1
                && messages.getRecentUserMessageList(uid, 2001, 10).get(0).getState() == 3);
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", MtcStandIn.getSentTexts().get(0).getString("uri"));
        assertEquals("Can you hear me?", ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgText());

        MsgTestSupport.teacherSends(ANNA_IM, "Anna", "Yes, loud and clear");
        // The expression is the row count without headers and footers; two rows are the sent text
        // and the reply.
        AppTestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("Yes, loud and clear",
                ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getMsgText());
    }

    /** A draft left in the chat before the teacher's IM id was known goes to her from the mini chat. */
    @Test
    public void draftFromTheChatReachesTheTeacher() throws Exception {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2001, null, "Anna", "")).setup();
        ((EditText) chat.get().findViewById(R.id.msg_text_et)).setText("Shall we start?");
        // Destroying the chat leaves the draft, and the group row for teacher 2001 is awaited so
        // the draft exists before the mini chat opens.
        chat.pause().stop().destroy();
        final int uid = Prefs.getInstance().getUID();
        AppTestSupport.await(() -> DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(uid, 2001) != null);

        final MiniChatActivity mini = Robolectric.buildActivity(MiniChatActivity.class, MiniChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), 2001, ANNA_IM, "Anna", "")).setup().get();
        // The mini chat fills its box from the same stored draft, and nothing is sent until the
        // button is pressed.
        AppTestSupport.await(() -> "Shall we start?".equals(((EditText) mini.findViewById(R.id.msg_text_et)).getText().toString()));
        mini.findViewById(R.id.msg_send_btn).performClick();
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        // The draft was left with no IM id, yet it goes to the id the mini chat was opened with.
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", MtcStandIn.getSentTexts().get(0).getString("uri"));
    }
}
