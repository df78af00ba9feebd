/*
 * Exercises the one-to-one chat screen against a stub API server and MtcStandIn, which records the
 * texts the IM is asked to send. Each test starts from reset message state, a signed-in app user
 * and an IM login, then opens ChatActivity and drives its views. The cases are sending (state 2,
 * then 3), a reply while the chat is open or closed, a missing IM id, the call button, drafts, and
 * refusals. Results are read from the message and group database helpers, the list adapter and the
 * recorded IM texts. AppTestSupport.await covers the steps that finish on other threads.
 */
package com.elberel.funchat.chat;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvabex.cloud.lemon.MtcStandIn;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgDbHelper;
import com.elberel.funchat.database.msg.IUserMsgGroupDbHelper;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.testsupport.AppTestSupport;
import com.elberel.funchat.testsupport.MsgTestSupport;
import com.elberel.stubserver.ApiStubServer;

import com.fz.lib.sensitiveword.SensitiveWordFilter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** Teacher 2001 (Anna) of the stand-in's data, and her IM id (ql_<tch_id>_<tch_uc_id>). */
    private static final int ANNA = 2001;
    /**
     * The same pair that chatFromTeacherDetail passes to getQlCyvabexAccount, teacher 2001 with uc
     * id 52001; the first test asserts the two match.
     */
    private static final String ANNA_IM = "ql_2001_52001";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The IM login comes after the app sign-in; tearDown stops the server and then cleans up
        // the message state.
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

    /** A text goes out over the IM, sending then sent, stored and grouped; a reply shows. */
    @Test
    public void textIsSentStoredAndAnswered() throws Exception {
        Intent chatIntent = chatFromTeacherDetail(ANNA);
        assertEquals(ANNA_IM, chatIntent.getStringExtra("chat_pear_cyvabexId"));
        // the screen's first load of the messages is done before the user types, as it is on a device
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        final int uid = Prefs.getInstance().getUID();
        final IUserMsgDbHelper messages = DataBaseHelperManager.getInstance().getUserMsgDbHelper();

        ((EditText) chat.findViewById(R.id.msg_text_et)).setText("Hello Anna");
        chat.findViewById(R.id.msg_send_btn).performClick();
        // The state was reset, so the single stored row for teacher 2001 is the text just sent.
        final MessageDb sent = messages.getRecentUserMessageList(uid, ANNA, 10).get(0);
        // State 2 is checked at once, before the IM's answer; state 3 is awaited next because the
        // answer comes on another thread.
        assertEquals(2, sent.getState()); // sending until the IM answers
        AppTestSupport.await(() -> messages.getMessageDb(sent.getId()).getState() == 3);
        // List positions start after the header views, so getHeaderViewsCount() is the index of
        // the first message.
        assertEquals(3, ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgStatus());
        List<JSONObject> texts = MtcStandIn.getSentTexts();
        assertEquals(1, texts.size());
        // The IM address wraps the id as [username:<id>@cyvabex.cloud].
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", texts.get(0).getString("uri"));
        assertEquals("Hello Anna", texts.get(0).getString("text"));
        assertEquals("Hello Anna", DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupDb(uid, ANNA).getRecentMsgContent());

        MsgTestSupport.teacherSends(ANNA_IM, "Anna", "Hi! Ready for a lesson?");
        // The wait is on the open list's row count, so it checks that the reply reached the screen
        // and not only the database.
        AppTestSupport.await(() -> rows(list) == 2);
        MessageModel reply = (MessageModel) list.getItemAtPosition(list.getHeaderViewsCount() + 1);
        // The reply is row 1 of the stored list, after the sent text, so that list runs oldest
        // first.
        assertEquals(1, reply.getMsgType());
        assertEquals("Hi! Ready for a lesson?", reply.getMsgText());
        assertEquals("Hi! Ready for a lesson?", messages.getRecentUserMessageList(uid, ANNA, 10).get(1).getContent());
    }

    /** A reply while no chat is open is stored unread and notified; the notification opens the chat, which reads it. */
    @Test
    public void replyWhileAwayIsNotifiedAndOpensTheChat() {
        // No chat is open, so the reply is counted as unread for teacher 2001 and becomes the
        // group's latest content.
        MsgTestSupport.teacherSends(ANNA_IM, "Anna", "Are you free tonight?");
        final int uid = Prefs.getInstance().getUID();
        final IUserMsgGroupDbHelper groups = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper();
        assertEquals(1, groups.getUnreadUserMsgCount(uid, ANNA));
        assertEquals("Are you free tonight?", groups.getUserMsgGroupDb(uid, ANNA).getRecentMsgContent());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's pending intent is unpacked to its saved Intent, which then opens the
        // chat unchanged.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ANNA, open.getIntExtra("chat_pear_uid", 0));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        // Opening the chat loads the one stored message and clears the unread count; the two
        // conditions are awaited together.
        AppTestSupport.await(() -> rows(list) == 1 && groups.getUnreadUserMsgCount(uid, ANNA) == 0);
        assertEquals("Are you free tonight?", ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgText());
    }

    /** Opened without the teacher's IM id: the id comes from user/teacher, and the text shows once. */
    @Test
    public void missingImIdIsFetchedBeforeSending() throws Exception {
        // The IM id passed to createIntent is null, and send is pressed at once without waiting
        // for any lookup.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), ANNA, null, "Anna", "")).setup().get();
        ((EditText) chat.findViewById(R.id.msg_text_et)).setText("Hello again");
        chat.findViewById(R.id.msg_send_btn).performClick();
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        // The address equals the one the other tests build from the id, so the id was filled in
        // before the text went out.
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", MtcStandIn.getSentTexts().get(0).getString("uri"));
        assertEquals(1, rows((ListView) chat.findViewById(R.id.msg_list_view)));
    }

    /** The call button rings the teacher from the chat: the call screen opens for her. */
    @Test
    public void callButtonCallsTheTeacher() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // room for the call's recording
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatFromTeacherDetail(ANNA)).setup().get();
        chat.findViewById(R.id.base_right_iv).performClick();
        // on mobile data the app asks first; go on
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent as soon as it shows up, because
        // getNextStartedActivity removes it from the queue.
        AppTestSupport.await(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Text left in the box is kept as a draft and comes back when the chat opens again; sent, it reaches the teacher. */
    @Test
    public void draftIsKept() throws Exception {
        Intent chatIntent = chatFromTeacherDetail(ANNA);
        // left before the teacher's IM id was known
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(
                RuntimeEnvironment.getApplication(), ANNA, null, "Anna", "")).setup();
        ((EditText) controller.get().findViewById(R.id.msg_text_et)).setText("See you at eight");
        // Destroying the first screen is what leaves the draft, and the group row for teacher 2001
        // is awaited because it is written off the main thread.
        controller.pause().stop().destroy();
        final int uid = Prefs.getInstance().getUID();
        AppTestSupport.await(() -> DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupDb(uid, ANNA) != null);

        // This screen is opened with the IM id, and the draft is waited for because it comes back
        // into the box asynchronously.
        final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        AppTestSupport.await(() -> "See you at eight".equals(
                ((EditText) again.findViewById(R.id.msg_text_et)).getText().toString()));
        // Nothing was sent before the press, so the single text awaited next is the draft.
        assertEquals(0, MtcStandIn.getSentTexts().size());
        again.findViewById(R.id.msg_send_btn).performClick();
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        assertEquals("[username:" + ANNA_IM + "@cyvabex.cloud]", MtcStandIn.getSentTexts().get(0).getString("uri"));
    }

    /** A draft saved on leaving and sent after coming back is not offered again. */
    @Test
    public void sentDraftIsNotKept() throws Exception {
        Intent chatIntent = chatFromTeacherDetail(ANNA);
        final ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        ((EditText) controller.get().findViewById(R.id.msg_text_et)).setText("See you at eight");
        controller.pause().stop();
        // mEditMsgDb is read by reflection only to know that onStop's save has finished before the
        // screen is restarted.
        final Field draft = ChatActivity.class.getDeclaredField("mEditMsgDb");
        draft.setAccessible(true);
        AppTestSupport.await(() -> draft.get(controller.get()) != null); // saved by onStop's thread
        // restart and resume bring back the same instance, so the saved draft belongs to the
        // screen that sends.
        controller.restart().resume();
        controller.get().findViewById(R.id.msg_send_btn).performClick();
        AppTestSupport.await(() -> MtcStandIn.getSentTexts().size() == 1);
        controller.pause().stop().destroy();

        final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        final ListView list = (ListView) again.findViewById(R.id.msg_list_view);
        // The test waits for any row and then asserts exactly one. This shows that only the sent
        // text is listed and that the empty box means the draft was not offered again.
        AppTestSupport.await(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals("", ((EditText) again.findViewById(R.id.msg_text_et)).getText().toString());
    }

    /** A text with a sensitive word is refused and kept; a teacher who blocked the user gets nothing. */
    @Test
    public void sensitiveWordsAndBlockedTeachersStopSending() throws Exception {
        // the word list as SensitiveWordControl hands it to the filter
        SensitiveWordFilter.getInstance().initSensitiveWord(new HashSet<String>(Arrays.asList("badword")));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatFromTeacherDetail(ANNA)).setup().get();
        EditText box = (EditText) chat.findViewById(R.id.msg_text_et);
        box.setText("you badword");
        chat.findViewById(R.id.msg_send_btn).performClick();
        // The toast is posted to the main looper, so the looper is drained before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("包含敏感词", ShadowToast.getTextOfLatestToast());
        assertEquals("you badword", box.getText().toString());
        assertEquals(0, MtcStandIn.getSentTexts().size());

        // teacher 2002 has blocked this user on the server
        int uid = Prefs.getInstance().getUID();
        // The teacher record in the server's store is edited directly, adding this user's id to
        // its blocked array before the screen opens.
        server.store.find("teachers", "tch_id", "2002").getAsJsonArray("blocked").add(uid);
        final ChatActivity blocked = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), 2002,
                        CyvabexLoginControl.getQlCyvabexAccount(2002, 52002), "Mark", "")).setup().get();
        // mIsBlocked is awaited by reflection because the block answer comes back later; pressing
        // send earlier would take the unblocked path.
        final Field isBlocked = ChatActivity.class.getDeclaredField("mIsBlocked");
        isBlocked.setAccessible(true);
        AppTestSupport.await(() -> isBlocked.getBoolean(blocked)); // the answer of user/isblocked
        ((EditText) blocked.findViewById(R.id.msg_text_et)).setText("Hello Mark");
        blocked.findViewById(R.id.msg_send_btn).performClick();
        ListView list = (ListView) blocked.findViewById(R.id.msg_list_view);
        assertEquals(1, rows(list));
        // The only listed row has type 6 rather than a sent text, and no group row is made for
        // teacher 2002.
        assertEquals(6, ((MessageModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMsgType());
        assertEquals(0, MtcStandIn.getSentTexts().size());
        assertEquals(null, DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(uid, 2002));
    }

    /** The intent TeacherDetailInfoActivity's message button gives, from the teacher's detail on the server. */
    private Intent chatFromTeacherDetail(int teacherId) {
        // The uc id is fixed at 52001 and the name at "Anna", so the IM id is right only for
        // teacher 2001.
        return ChatActivity.createIntent(RuntimeEnvironment.getApplication(), teacherId,
                CyvabexLoginControl.getQlCyvabexAccount(teacherId, 52001), "Anna", "");
    }

    static int rows(ListView list) {
        // Counts message rows only: header and footer views are included in the adapter's count,
        // so they are subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
