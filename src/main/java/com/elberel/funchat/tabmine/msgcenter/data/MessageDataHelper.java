/*
 * Converts between the local message records, the MessageItem list objects and TeacherItem. Each
 * method returns null for null input and otherwise copies fields into a new object. Field names
 * differ between the two sides: the avatar URL becomes imgUrl, the peer uid becomes tchId and the
 * record id becomes msgId. The record builders take the current user's id to fill the self uid,
 * and they stamp a new id from the clock instead of reusing the item's msgId.
 */
package com.elberel.funchat.tabmine.msgcenter.data;

import com.base.log.AppLog;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.tabteacher.TeacherItem;

public class MessageDataHelper {

    private static final String TAG = "MessageDataHelper";

    /**
     * 将消息本地数据库对象转化为<code>MessageItem</code>对象
     * 
     * @param messageDb
     *            消息本地数据库对象
     * @return <code>MessageItem</code>对象
     */
    public static MessageItem getMessageItem(MessageDb messageDb) {
        if (messageDb == null) {
            return null;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setContent(messageDb.getContent());
        messageItem.setCreateTime(messageDb.getCreateTime());
        messageItem.setImgUrl(messageDb.getAvatarUrl());
        messageItem.setTitle(messageDb.getTitle());
        messageItem.setReaded(messageDb.isReaded());
        // The peer uid is stored as the teacher id, which getTeacherItem later carries over as the
        // teacher's id.
        messageItem.setTchId(messageDb.getPeerUid());
        messageItem.setMsgId(messageDb.getId());
        AppLog.d(TAG, "getMessageItem,messageItem:" + messageItem);
        return messageItem;
    }

    /**
     * A conversation group as a list item: the group id as msgId (for deleting the group), its
     * title, latest message, time and the peer's avatar.
     */
    public static MessageItem getMessageItem(MessageGroupDb messageGroupDb) {
        if (messageGroupDb == null) {
            return null;
        }
        // The read flag is not set here, so a group item keeps whatever MessageItem starts with.
        MessageItem messageItem = new MessageItem();
        messageItem.setMsgId(messageGroupDb.getId());
        messageItem.setTitle(messageGroupDb.getTitle());
        messageItem.setContent(messageGroupDb.getRecentMsgContent());
        messageItem.setCreateTime(messageGroupDb.getRecentMsgTime());
        messageItem.setImgUrl(messageGroupDb.getRecentMsgImg());
        messageItem.setTchId(messageGroupDb.getTid());
        return messageItem;
    }

    /**
     * Builds a new record rather than mapping an existing one: the id is the current time in
     * milliseconds as a string, so two records built in the same millisecond share an id.
     */
    public static MessageDb createSysMessageDb(int userId, MessageItem item) {
        if (item == null) {
            return null;
        }
        MessageDb sysMessageDb = new MessageDb();
        sysMessageDb.setId("" + System.currentTimeMillis());
        sysMessageDb.setContent(item.getContent());
        sysMessageDb.setCreateTime(item.getCreateTime());
        sysMessageDb.setAvatarUrl(item.getImgUrl());
        sysMessageDb.setTitle(item.getTitle());
        // userId is stored as the self uid, and the item's teacher id becomes the peer uid.
        sysMessageDb.setSelfUid(userId);
        sysMessageDb.setReaded(item.isReaded());
        sysMessageDb.setPeerUid(item.getTchId());
        AppLog.d(TAG, "getSysMessageDb,sysMessageDb:" + sysMessageDb);
        return sysMessageDb;
    }

    /**
     * 将消息对象转化为<code>MessageDb</code>对象
     * 
     * @param userId
     *            用户id
     * @param messageItem
     *            消息
     * @return <code>MessageDb</code>对象
     */
    public static MessageDb getSysMessageDb(int userId, MessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }
        MessageDb sysMessageDb = new MessageDb();
        // Uses the same mapping and clock-based id as createSysMessageDb, including the shared id
        // for records built in the same millisecond.
        sysMessageDb.setId("" + System.currentTimeMillis());
        sysMessageDb.setContent(messageItem.getContent());
        sysMessageDb.setCreateTime(messageItem.getCreateTime());
        sysMessageDb.setAvatarUrl(messageItem.getImgUrl());
        sysMessageDb.setTitle(messageItem.getTitle());
        sysMessageDb.setSelfUid(userId);
        sysMessageDb.setReaded(messageItem.isReaded());
        sysMessageDb.setPeerUid(messageItem.getTchId());
        AppLog.d(TAG, "getSysMessageDb,sysMessageDb:" + sysMessageDb);
        return sysMessageDb;
    }

    /**
     * 将消息对象转化为<code>TeacherItem</code>对象
     * 
     * @param messageItem
     *            消息
     * @return <code>TeacherItem</code>对象
     */
    public static TeacherItem getTeacherItem(MessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }
        AppLog.d(TAG, "getTeacherItem,messageItem:" + messageItem);
        // Only the teacher id and the avatar are carried over; every other teacher field stays
        // unset.
        TeacherItem teacherItem = new TeacherItem();
        teacherItem.setTeacherId(messageItem.getTchId());
        teacherItem.setAvatarUrl(messageItem.getImgUrl());
        AppLog.d(TAG, "getTeacherItem,teacherItem:" + teacherItem);
        return teacherItem;
    }
}
