/*
 * Exercises the message storage helpers from one DataBaseHelperManager. It covers user chat
 * messages and their per-peer conversation rows, system messages and their group row, drafts,
 * unread counts, deletes and paging by time. The message factory builds text rows whose minute
 * argument sets createTime as an offset from T, so the minutes set the order of the test data.
 * Each save is paired with its group save, so conversation rows follow their latest message.
 * DbTestSupport.reset before and after the test gives it a fresh database and Prefs.
 */
package com.elberel.funchat.database.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.DbTestSupport;
import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DbTestSupport.App.class)
public class MsgDbHelperTest {
    /**
     * The self uid of most rows; the 2002 rows check that lists and counts are kept per user.
     */
    private static final int ME = 1001;
    private static final long T = 1500000000000L;

    @Before
    public void setUp() {
        DbTestSupport.reset();
    }

    @After
    public void tearDown() {
        DbTestSupport.reset();
    }

    /**
     * Minutes from T in milliseconds: at(3) is T + 180000.
     */
    private static long at(int minute) {
        return T + minute * 60000L;
    }

    /**
     * sent sets the read flag and which side's avatar goes into avatarUrl and which into
     * toAvatarUrl.
     */
    private static MessageDb message(int self, String id, int peer, int type, int minute, boolean sent, int state) {
        MessageDb m = new MessageDb();
        m.setId(id);
        m.setSelfUid(self);
        m.setPeerUid(peer);
        m.setType(type);
        m.setStyle(MessageDb.STYLE_TXT);
        m.setTitle("peer " + peer);
        m.setContent("text " + id);
        m.setCreateTime(at(minute));
        m.setIsSendMsg(sent);
        m.setState(state);
        // What the user wrote counts as read; received messages start unread.
        m.setReaded(sent);
        m.setAvatarUrl(sent ? "me.jpg" : "peer" + peer + ".jpg");
        m.setToAvatarUrl(sent ? "peer" + peer + ".jpg" : "me.jpg");
        return m;
    }

    private static List<String> ids(List<MessageDb> list) {
        List<String> ids = new ArrayList<String>();
        for (MessageDb m : list) {
            ids.add(m.getId());
        }
        return ids;
    }

    /**
     * Chat messages and their conversation rows as ChatControl stores them, paged as the chat and
     * message screens read them; system messages as the system message screen pages them.
     */
    @Test
    public void storesAndPagesMessagesAndGroups() {
        DataBaseHelperManager manager = DataBaseHelperManager.getInstance();
        IUserMsgDbHelper userMsgs = manager.getUserMsgDbHelper();
        IUserMsgGroupDbHelper userGroups = manager.getUserMsgGroupDbHelper();
        ISysMsgDbHelper sysMsgs = manager.getSysMsgDbHelper();
        ISysMsgGroupDbHelper sysGroups = manager.getSysMsgGroupDbHelper();

        List<MessageDb> chat = new ArrayList<MessageDb>();
        for (int i = 1; i <= 5; i++) {
            // m1 to m5 with peer 42 at minutes 1 to 5: m2 and m4 are sent, while m1, m3 and m5 are
            // received and unread.
            boolean sent = i % 2 == 0;
            chat.add(message(ME, "m" + i, 42, MessageDb.TYPE_USER, i, sent,
                    sent ? MessageDb.STATE_SEND_OK : MessageDb.STATE_RECEIVED));
        }
        // n1 from peer 43 at minute 10 is ME's newest conversation; o1 belongs to user 2002.
        chat.add(message(ME, "n1", 43, MessageDb.TYPE_USER, 10, false, MessageDb.STATE_RECEIVED));
        chat.add(message(2002, "o1", 42, MessageDb.TYPE_USER, 11, false, MessageDb.STATE_RECEIVED));
        for (MessageDb m : chat) {
            assertTrue(userMsgs.saveOrUpdateUserMsg(m));
            assertTrue(userGroups.saveOrUpdateUserMsgGroup(m));
        }

        // The chat screen: the newest page in reading order, then older pages before its first.
        assertEquals(Arrays.asList("m3", "m4", "m5"), ids(userMsgs.getRecentUserMessageList(ME, 42, 3)));
        // "Before at(3)" is strictly earlier than minute 3, which leaves m1 and m2; a limit of 1
        // keeps the newer of them, m2.
        assertEquals(Arrays.asList("m1", "m2"), ids(userMsgs.getUserMessageList(ME, 42, 3, at(3))));
        assertEquals(Arrays.asList("m2"), ids(userMsgs.getUserMessageList(ME, 42, 1, at(3))));
        MessageDb m2 = userMsgs.getMessageDb("m2");
        assertTrue(m2.isSendMsg());
        assertTrue(m2.isReaded());
        assertEquals(MessageDb.STATE_SEND_OK, m2.getState());
        assertEquals("text m2", m2.getContent());
        assertEquals(at(2), m2.getCreateTime());
        assertEquals("peer42.jpg", m2.getToAvatarUrl());

        // Unread counts, then reading one conversation.
        assertEquals(3, userGroups.getUnreadUserMsgCount(ME, 42));
        assertEquals(4, userGroups.getAllUnreadUserMsgCount(ME));
        assertTrue(userMsgs.setUserMsgReaded(ME, 42));
        assertEquals(0, userGroups.getUnreadUserMsgCount(ME, 42));
        assertEquals(1, userGroups.getAllUnreadUserMsgCount(ME));
        // ME has six messages: m1 to m5 and n1.
        assertEquals(6, userGroups.getUserMsgNum(ME));

        // One conversation row per peer, newest conversation first, holding its latest message.
        List<MessageGroupDb> groups = userGroups.getRecentUserMsgGroupList(ME, 10);
        assertEquals(2, groups.size());
        // 43 comes first because n1 at minute 10 is newer than m5 at minute 5.
        assertEquals(43, groups.get(0).getTid());
        assertEquals(42, groups.get(1).getTid());
        assertEquals(2, userGroups.getUserMsgGroupNum(ME));
        MessageGroupDb group42 = userGroups.getUserMsgGroupDb(ME, 42);
        assertEquals("1001t42", group42.getId());
        assertEquals("m5", group42.getRecentMsgId());
        assertEquals("text m5", group42.getRecentMsgContent());
        assertEquals("peer42.jpg", group42.getRecentMsgImg());
        // Strictly before at(10) only conversation 42 qualifies, since 43's latest message is at
        // minute 10 exactly.
        List<MessageGroupDb> olderGroups = userGroups.getUserMsgGroupList(ME, 10, at(10));
        assertEquals(1, olderGroups.size());
        assertEquals(42, olderGroups.get(0).getTid());

        // A failed send is kept with its new state.
        assertTrue(userMsgs.updateUserMsgState("m4", MessageDb.STATE_SEND_FAIL));
        assertEquals(MessageDb.STATE_SEND_FAIL, userMsgs.getMessageDb("m4").getState());

        // Deleting the latest message moves the conversation row back to the one before.
        assertTrue(userMsgs.deleteUserMsg("m5"));
        assertNull(userMsgs.getMessageDb("m5"));
        group42 = userGroups.getUserMsgGroupDb(ME, 42);
        assertEquals("m4", group42.getRecentMsgId());
        // m4 now carries the STATE_SEND_FAIL set two steps earlier, and the row copies it.
        assertEquals(MessageDb.STATE_SEND_FAIL, group42.getRecentMsgState());
        assertEquals("peer42.jpg", group42.getRecentMsgImg());

        // Drafts: one per conversation, never listed with the sent and received messages.
        MessageDb draft1 = message(ME, "d1", 42, MessageDb.TYPE_USER, 6, true, MessageDb.STATE_EDIT);
        MessageDb draft2 = message(ME, "d2", 42, MessageDb.TYPE_USER, 7, true, MessageDb.STATE_EDIT);
        assertTrue(userMsgs.saveOrUpdateUserMsg(draft1));
        assertTrue(userMsgs.saveOrUpdateUserMsg(draft2));
        // d2, saved later for the same conversation, replaces d1, so d1 is gone by id. Drafts at
        // minutes 6 and 7 still stay out of the list.
        assertEquals("d2", userMsgs.getEditMsg(ME, 42).getId());
        assertNull(userMsgs.getMessageDb("d1"));
        assertEquals(Arrays.asList("m1", "m2", "m3", "m4"), ids(userMsgs.getRecentUserMessageList(ME, 42, 10)));

        // Deleting a conversation deletes its messages.
        assertTrue(userGroups.deleteUserMsgGroup("1001t43"));
        assertNull(userGroups.getUserMsgGroupDb(ME, 43));
        assertNull(userMsgs.getMessageDb("n1"));

        // System messages: newest first, paged by time.
        for (int i = 1; i <= 3; i++) {
            MessageDb s = message(ME, "s" + i, -1, MessageDb.TYPE_SYSTEM, 20 + i, false, MessageDb.STATE_RECEIVED);
            assertTrue(sysMsgs.saveOrUpdateSysMsg(s));
            assertTrue(sysGroups.saveOrUpdateSysMsgGroup(s));
        }
        // Before at(100) the newest two are s3 and s2. Before at(22) only s1 is left, since s2
        // sits at minute 22 itself.
        assertEquals(Arrays.asList("s3", "s2"), ids(sysMsgs.getSysMessageList(ME, 2, at(100))));
        assertEquals(Arrays.asList("s1"), ids(sysMsgs.getSysMessageList(ME, 2, at(22))));
        assertEquals(Arrays.asList("s3", "s2", "s1"), ids(sysMsgs.getRecentSysMessageList(ME, 10)));
        assertEquals(3, sysMsgs.getSysMsgNum(ME));
        assertEquals(3, sysGroups.getAllUnreadSysMsgCount(ME));
        assertTrue(sysMsgs.setSysMsgReaded(ME));
        assertEquals(0, sysGroups.getAllUnreadSysMsgCount(ME));
        assertEquals("s3", sysGroups.getSysMsgGroupDb(ME, -1).getRecentMsgId());
        assertTrue(sysMsgs.deleteSysMsg("s3"));
        assertEquals("s2", sysGroups.getSysMsgGroupDb(ME, -1).getRecentMsgId());

        // The message centre deletes only the items selected in edit mode.
        MessageItem selected = new MessageItem();
        selected.setMsgId("s1");
        selected.setSelected(true);
        MessageItem kept = new MessageItem();
        kept.setMsgId("s2");
        // Only the item marked selected is deleted; s2's item is passed too but is unselected.
        assertTrue(manager.getMsgDbHelper().deleteSelectedMsgs(ME, Arrays.asList(selected, kept)));
        assertEquals(Arrays.asList("s2"), ids(sysMsgs.getRecentSysMessageList(ME, 10)));

        // Clearing one user's messages leaves the other user's.
        // Left: m1-m4, d2, s2 for ME and o1 for 2002.
        assertEquals(7, userMsgs.getMsgCount(MessageDb.class));
        assertTrue(userGroups.clearAllMsgsAndGroup(ME));
        assertEquals(1, userMsgs.getMsgCount(MessageDb.class));
        // One conversation row is left, the one saved with o1 for user 2002.
        assertEquals(1, userGroups.getMsgCount(MessageGroupDb.class));
        assertNotNull(userMsgs.getMessageDb("o1"));
    }
}
