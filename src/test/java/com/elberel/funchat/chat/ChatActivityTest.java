package com.elberel.funchat.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgDbHelper;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** Teacher 2001 (Anna) of the stand-in's data, and her IM id (ql_<tch_id>_<tch_uc_id>). */
    private static final int ANNA = 2001;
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
    }

    /** A text goes out over the IM, sending then sent, stored and grouped; a reply shows. */
    @Test
    public void textIsSentStoredAndAnswered() throws Exception {
        Intent chatIntent = chatFromTeacherDetail(ANNA);
        assertEquals(ANNA_IM, chatIntent.getStringExtra("chat_pear_cyvabexId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        final int uid = Prefs.getInstance().getUID();
        final IUserMsgDbHelper messages = DataBaseHelperManager.getInstance().getUserMsgDbHelper();

        ((EditText) chat.findViewById(R.id.msg_text_et)).setText("Hello Anna");
        chat.findViewById(R.id.msg_send_btn).performClick();
        final MessageDb sent = messages.getRecentUserMessageList(uid, ANNA, 10).get(0);
        assertEquals(2, sent.getState()); // sending until the IM answers
        AppTestSupport.await(() -> messages.getMessageDb(sent.getId()).getState() == 3);
        assertEquals(3, ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgStatus());
        List<JSONObject> texts = MtcStandIn.getSentTexts();
        assertEquals(1, texts.size());
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", texts.get(0).getString("uri"));
        assertEquals("Hello Anna", texts.get(0).getString("text"));
        assertEquals("Hello Anna", DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupDb(uid, ANNA).getRecentMsgContent());

        MsgTestSupport.teacherSends(ANNA_IM, "Anna", "Hi! Ready for a lesson?");
        AppTestSupport.await(() -> rows(list) == 2);
        MessageModel reply = (MessageModel) list.getItemAtPosition(list.getHeaderViewsCount() + 1);
        assertEquals(1, reply.getMsgType());
        assertEquals("Hi! Ready for a lesson?", reply.getMsgText());
        assertEquals("Hi! Ready for a lesson?", messages.getRecentUserMessageList(uid, ANNA, 10).get(1).getContent());
    }

    /** Text left in the box is kept as a draft and comes back when the chat opens again. */
    @Test
    public void draftIsKept() {
        Intent chatIntent = chatFromTeacherDetail(ANNA);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        ((EditText) controller.get().findViewById(R.id.msg_text_et)).setText("See you at eight");
        controller.pause().stop().destroy();
        final int uid = Prefs.getInstance().getUID();
        AppTestSupport.await(() -> DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupDb(uid, ANNA) != null);

        final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        AppTestSupport.await(() -> "See you at eight".equals(
                ((EditText) again.findViewById(R.id.msg_text_et)).getText().toString()));
        assertEquals(0, MtcStandIn.getSentTexts().size());
    }

    /** The intent TeacherDetailInfoActivity's message button gives, from the teacher's detail on the server. */
    private Intent chatFromTeacherDetail(int teacherId) {
        return ChatActivity.createIntent(RuntimeEnvironment.getApplication(), teacherId,
                CyvabexLoginControl.getQlCyvabexAccount(teacherId, 52001), "Anna", "");
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
