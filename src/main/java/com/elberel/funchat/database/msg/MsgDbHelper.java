/*
 * Stores and reads chat messages (MessageDb rows) and per-conversation summary rows
 * (MessageGroupDb) through one shared DbUtils handle, keyed by the owner uid, the peer tid and a
 * type value. The user-message methods pass type 2 with a real peer id, and most system-message
 * methods pass type 1 with tid -1. Queries run either through Selector builders or as raw SQL,
 * whose Cursor the two cursor readers turn into objects and then close. Deleting a message
 * re-reads the newest remaining message of that conversation and writes it into the summary row,
 * so the summary always follows the delete. Most methods log and swallow database errors,
 * returning null, 0, false or true instead of throwing.
 */
package com.elberel.funchat.database.msg;

import android.database.Cursor;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.base.BugTagsLog;
import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One object implements all five helper interfaces, so user and system message code run the same
 * private queries and differ only in the type and tid they pass.
 */
public class MsgDbHelper implements IUserMsgDbHelper, IUserMsgGroupDbHelper,
		ISysMsgDbHelper, ISysMsgGroupDbHelper, IMsgDbHelper {

	private final static String TAG = "MsgDbHelper";
	/**
	 * Set only by the constructor and may be null; many methods test it and return a default value
	 * instead of touching the database.
	 */
	private DbUtils mDbUtils;

	public MsgDbHelper(DbUtils dbUtils) {
		mDbUtils = dbUtils;
	}

	/**
	 * Returns every message of uid, of any type, whose content is not the empty string. It returns
	 * null when there is no handle, when uid is 0, or when any exception is thrown, because
	 * msgList keeps its initial null in those cases.
	 */
	private List<MessageDb> getAllMessages(int uid) {
		List<MessageDb> msgList = null;
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		AppLog.d(TAG, "getMessages,userId:" + uid);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("content", "!=", ""));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.d(TAG, "getMessages,msgList:" + msgList);
		return msgList;
	}

	/**
	 * Pages backwards through all of uid's non-empty messages of every type. It selects rows
	 * strictly older than beforeTime, newest first, at most count of them. For example, count 20
	 * with beforeTime set to the createTime of the oldest message already shown yields the next 20
	 * older messages.
	 */
	@Override
	public List<MessageDb> getAllMessageList(int uid, int count, long beforeTime) {
		List<MessageDb> msgList = null;
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		
		// A zero or negative count or beforeTime returns null rather than an empty list, so
		// callers must handle null as well as an empty page.
		if (count <= 0) {
			return null;
		}
		
		if (beforeTime <= 0) {
			return null;
		}
		
		AppLog.d(TAG, "getMessageList,userId:" + uid);
		AppLog.d(TAG, "getMessageList,count:" + count);
		AppLog.d(TAG, "getMessageList,beforeTime:" + beforeTime);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("createTime", "<", beforeTime)
					.and("content", "!=", "")
					.orderBy("createTime", true)
					.limit(count));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getMessageList,msgList:" + msgList);
		return msgList;
	}


	/**
	 * Converts a MessageDb result cursor into objects and closes the cursor on each normal return,
	 * so callers must not reuse it. It returns null if the MessageDb table does not exist, and an
	 * empty list if the cursor is null or has no rows. With sort true it walks from the last row
	 * to the first, which reverses the SQL order. For example, rows ordered createTime desc as 30,
	 * 20, 10 come back as 10, 20, 30.
	 */
	private List<MessageDb> getChatMessageListFromCursor(Cursor cursor, boolean sort) {
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "getChatMessageListFromCursor,MessageDb tableIsExist:" + isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "getChatMessageListFromCursor,DbException.");
		}
		// The cursor is closed here as well, because the null return means the caller never
		// reaches a close.
		if (!isExist) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		
		List<MessageDb> msgList = new ArrayList<MessageDb>();
		// Unlike the missing-table case, an empty or null cursor yields an empty list, so callers
		// can tell "no table" from "no rows".
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return msgList;
		}
		// Reverse walk: moveToPrevious from the first row leaves the cursor before the first row,
		// which ends the loop.
		if (sort) {
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				MessageDb msgDb = new MessageDb();
				
				// Columns are read by name, and the uid and tid columns fill selfUid and peerUid.
				msgDb.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				msgDb.setSelfUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				msgDb.setPeerUid(cursor.getInt(cursor
						.getColumnIndex("tid")));
				msgDb.setToId(cursor.getString(cursor
						.getColumnIndex("toId")));
				msgDb.setFromId(cursor.getString(cursor
						.getColumnIndex("fromId")));
				msgDb.setFromNickName(cursor.getString(cursor
						.getColumnIndex("fromNickName")));
				msgDb.setToNickName(cursor.getString(cursor
						.getColumnIndex("toNickName")));
				msgDb.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				msgDb.setStyle(cursor.getInt(cursor
						.getColumnIndex("style")));
				msgDb.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				msgDb.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				msgDb.setFileUrl(cursor.getString(cursor
						.getColumnIndex("fileUrl")));
				msgDb.setThumbPicUrl(cursor.getString(cursor
						.getColumnIndex("thumbPicUrl")));
				msgDb.setLocalFilePath(cursor.getString(cursor
						.getColumnIndex("localFilePath")));
				msgDb.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("createTime")));
				msgDb.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				msgDb.setAvatarUrl(cursor.getString(cursor
						.getColumnIndex("avatarUrl")));
				msgDb.setToAvatarUrl(cursor.getString(cursor
						.getColumnIndex("toAvatarUrl")));
				msgDb.setProgress(cursor.getInt(cursor
						.getColumnIndex("progress")));
				msgDb.setLocalThumbPicPath(cursor.getString(cursor
						.getColumnIndex("localThumbPicPath")));
				
				// The flags are stored as integers; only 1 reads as true and any other value reads
				// as false.
				if (cursor.getInt(cursor
						.getColumnIndex("isReaded")) == 1) {
					msgDb.setReaded(true);
				} else {
					msgDb.setReaded(false);
				}
				if (cursor.getInt(cursor
						.getColumnIndex("isSendMsg")) == 1) {
					msgDb.setIsSendMsg(true);
				} else {
					msgDb.setIsSendMsg(false);
				}
				msgList.add(msgDb);
				
				cursor.moveToPrevious();
			}
		} else {
			// Forward walk that keeps the SQL order unchanged.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageDb msgDb = new MessageDb();
				
				msgDb.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				msgDb.setSelfUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				msgDb.setPeerUid(cursor.getInt(cursor
						.getColumnIndex("tid")));
				msgDb.setToId(cursor.getString(cursor
						.getColumnIndex("toId")));
				msgDb.setFromId(cursor.getString(cursor
						.getColumnIndex("fromId")));
				msgDb.setFromNickName(cursor.getString(cursor
						.getColumnIndex("fromNickName")));
				msgDb.setToNickName(cursor.getString(cursor
						.getColumnIndex("toNickName")));
				msgDb.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				msgDb.setStyle(cursor.getInt(cursor
						.getColumnIndex("style")));
				msgDb.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				msgDb.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				msgDb.setFileUrl(cursor.getString(cursor
						.getColumnIndex("fileUrl")));
				msgDb.setThumbPicUrl(cursor.getString(cursor
						.getColumnIndex("thumbPicUrl")));
				msgDb.setLocalFilePath(cursor.getString(cursor
						.getColumnIndex("localFilePath")));
				msgDb.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("createTime")));
				msgDb.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				msgDb.setAvatarUrl(cursor.getString(cursor
						.getColumnIndex("avatarUrl")));
				msgDb.setToAvatarUrl(cursor.getString(cursor
						.getColumnIndex("toAvatarUrl")));
				msgDb.setProgress(cursor.getInt(cursor
						.getColumnIndex("progress")));
				msgDb.setLocalThumbPicPath(cursor.getString(cursor
						.getColumnIndex("localThumbPicPath")));
				
				if (cursor.getInt(cursor
						.getColumnIndex("isReaded")) == 1) {
					msgDb.setReaded(true);
				} else {
					msgDb.setReaded(false);
				}
				if (cursor.getInt(cursor
						.getColumnIndex("isSendMsg")) == 1) {
					msgDb.setIsSendMsg(true);
				} else {
					msgDb.setIsSendMsg(false);
				}
				msgList.add(msgDb);
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return msgList;
	}
	
	
	/**
	 * Converts a MessageGroupDb cursor in row order and closes it. Unlike the message reader, it
	 * does not check that the table exists: a null or empty cursor gives an empty list.
	 */
	private List<MessageGroupDb> getMessageGroupListFromCursor(Cursor cursor) {
		List<MessageGroupDb> msgList = new ArrayList<MessageGroupDb>();
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return msgList;
		}
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MessageGroupDb msgDb = new MessageGroupDb();
			
			msgDb.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			msgDb.setUid(cursor.getInt(cursor
					.getColumnIndex("uid")));
			msgDb.setTid(cursor.getInt(cursor
					.getColumnIndex("tid")));
			msgDb.setType(cursor.getInt(cursor
					.getColumnIndex("type")));
			msgDb.setRecentMsgContent(cursor
					.getString(cursor
							.getColumnIndex("recentMsgContent")));
			msgDb.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			msgDb.setRecentMsgId(cursor
					.getString(cursor
							.getColumnIndex("recentMsgId")));
			msgDb.setRecentMsgStyle(cursor
					.getInt(cursor
							.getColumnIndex("recentMsgStyle")));
			msgDb.setRecentMsgImg(cursor
					.getString(cursor
							.getColumnIndex("recentMsgImg")));
			msgDb.setRecentMsgTime(cursor
					.getLong(cursor
							.getColumnIndex("recentMsgTime")));
			msgDb.setRecentMsgState(cursor
					.getInt(cursor
							.getColumnIndex("recentMsgState")));
			
			msgList.add(msgDb);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return msgList;
	}
	
	
	/**
	 * Counts the unread messages of uid across every type and peer by loading all the matching
	 * rows and taking the list size. A missing handle, a uid of 0 and a DbException all give 0,
	 * the same as having no unread messages.
	 */
	@Override
	public int getUnreadMsgCount(int uid) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getUnreadMsgCount,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getUnreadMsgCount,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("isReaded", "=", false));
			AppLog.d(TAG, "getUnreadMsgCount,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getUnreadMsgCount,msgList is null");
			return 0;
		} else {
			AppLog.d(TAG, "getUnreadMsgCount,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}

	// 获取指定的消息类型的未读数
	@Override
	public int getUnreadMsgCount(int uid, int type) {
		// Same counting as the one-argument overload, restricted to one type value. Its failure
		// cases also return 0, so 0 cannot distinguish "none unread" from "could not read".
		if (mDbUtils == null) {
			AppLog.e(TAG, "getUnreadMsgCount,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getUnreadMsgCount,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("isReaded", "=", false)
					.and("type", "=", type));
			AppLog.d(TAG, "getUnreadMsgCount,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getUnreadMsgCount,msgList is null");
			return 0;
		} else {
			AppLog.d(TAG, "getUnreadMsgCount,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}

	/**
	 * Marks every message of uid and type as read or unread in a single UPDATE statement, whatever
	 * the peer. It writes 1 or 0, the same encoding the cursor reader turns back into true or
	 * false. It returns false only on a DbException.
	 */
	@Override
	public boolean setAllListReaded(int uid, int type, boolean isReaded) {
		if (null == mDbUtils) {
			AppLog.e(TAG, "setAllListReaded,param error.");
			return false;
		}
		if (0 == uid) {
			AppLog.e(TAG, "setAllListReaded,uid error.");
			return false;
		}
		AppLog.d(TAG, "setAllListReaded..");
		try {
			mDbUtils.execNonQuery("update MessageDb set isReaded = "
					+ (isReaded ? 1 : 0) + " where uid= " + uid + " and type="
					+ type);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Deletes, by message id, only the items flagged as selected; null entries are skipped. A null
	 * or empty list returns true before the handle is checked. uid is only checked for being
	 * non-zero and does not limit which rows are deleted. The first DbException stops the loop and
	 * returns false, and items deleted before it stay deleted. No MessageGroupDb summary row is
	 * refreshed here.
	 */
	@Override
	public boolean deleteSelectedMsgs(int uid, List<MessageItem> msgs) {
		if (null == msgs || msgs.size() == 0) {
			AppLog.d(TAG, "deleteAllMsg,no msgs");
			return true;
		}
		if (mDbUtils == null) {
			AppLog.e(TAG, "deleteAllMsg,param error.");
			return false;
		}
		if (uid == 0) {
			AppLog.e(TAG, "deleteMsgs,uid error.");
			return false;
		}
		AppLog.d(TAG, "deleteMsgs,msgs:" + msgs);
		try {
			for (MessageItem m : msgs) {
				if (null != m && m.isSelected()) {
					mDbUtils.deleteById(MessageDb.class, m.getMsgId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Loads all messages of uid with the given type, across every peer, and deletes them. The
	 * MessageGroupDb rows for those conversations are left in place.
	 */
	@Override
	public boolean deleteAllMsgs(int uid, int type) {
		if (null == mDbUtils) {
			AppLog.e(TAG, "deleteAllMsg,param error.");
			return false;
		}
		if (0 == uid) {
			AppLog.e(TAG, "deleteMsgs,uid error.");
			return false;
		}
		try {
			List<?> msgs = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("type", "=", type));
			AppLog.d(TAG, "deleteMsgs,msgs:" + msgs);
			mDbUtils.deleteAll(msgs);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Deletes every message and then every summary row of uid, whatever the type. The two deletes
	 * are separate calls, so a failure in the second returns false after the first has already
	 * run.
	 */
	@Override
	public boolean clearAllMsgsAndGroup(int uid) {
		if (null == mDbUtils) {
			AppLog.e(TAG, "deleteAllMsg,param error.");
			return false;
		}
		if (0 == uid) {
			AppLog.e(TAG, "deleteMsgs,uid error.");
			return false;
		}
		try {
			List<?> msgs = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid));
			AppLog.d(TAG, "deleteMsgs,msgs:" + msgs);
			mDbUtils.deleteAll(msgs);
			
			List<?> groups = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", uid));
			mDbUtils.deleteAll(groups);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Drops the whole table mapped by tableClass. Unlike the other methods, it neither checks the
	 * handle nor catches the DbException, which goes to the caller.
	 */
	@Override
	public void deleteTable(Class<?> tableClass) throws DbException {
		mDbUtils.dropTable(tableClass);
	}
	
	/**
	 * Deletes every message between uid and tid, of any type. Both ids must be non-zero, which the
	 * system peer id -1 passes. deleteUserMsgGroup calls it before removing the summary row.
	 */
	private boolean deleteUserMsgs(int uid, int tid) {
		if (null == mDbUtils) {
			AppLog.e(TAG, "deleteUserMsgs,param error.");
			return false;
		}
		if (0 == uid || 0 == tid) {
			AppLog.e(TAG, "deleteUserMsgs,uid error.");
			return false;
		}
		try {
			List<?> msgs = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("tid", "=", tid));
			AppLog.d(TAG, "deleteUserMsgs,msgs:" + msgs);
			mDbUtils.deleteAll(msgs);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	

	/**
	 * Returns the newest count type-2 messages with the peer, excluding state 1, reversed so the
	 * oldest comes first.
	 */
	@Override
	public List<MessageDb> getRecentUserMessageList(int uid, int tid, int count) {
		 return getRecentMessageList(uid, tid, count, true, 2);
	}
	//获取用于提示的信息
	@Override
	public List<MessageDb> getRecentUserHelpMessageList(int uid, int tid, int count){
		// Same query as getRecentUserMessageList but not reversed, so the newest message comes
		// first.
		return getRecentMessageList(uid, tid, count, false, 2);
	}
	
	/**
	 * Runs the same table check, SQL and cursor conversion as getRecentMessageList.
	 */
	private List<MessageDb> getRecentPreMessageList(int uid, int tid, int count, boolean reverse, int type) {
		List<MessageDb> msgList = null;
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "getRecentMessageList,MessageDb tableIsExist:" + isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "getRecentMessageList,DbException.");
		}
		if (!isExist) {
			return null;
		}
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		if (count <= 0) {
			return null;
		}
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageDb where "
					+ "uid" + " =" + uid + " and "
					+ "tid" + " = " + tid
					+ " and " + "type" + " = " + type
					+ " and " + "state" + " != " + 1
					+ " order by " + "createTime"
					+ " desc" + " limit(" + count + ")");
			msgList = getChatMessageListFromCursor(cursor, reverse);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getRecentUserMessageList,msgList:" + msgList);
		return msgList;
	}
	
	/**
	 * Checks that the table exists before checking the arguments, so a missing table returns null
	 * first. The raw SQL takes the newest count rows for uid, tid and type whose state is not 1,
	 * and the cursor reader reverses them when reverse is true. For example, count 3 over
	 * createTimes 1 to 5 selects 5, 4, 3 and returns 3, 4, 5 when reversed. A DbException leaves
	 * msgList null, while no matching rows gives an empty list.
	 */
	private List<MessageDb> getRecentMessageList(int uid, int tid, int count, boolean reverse, int type) {
		List<MessageDb> msgList = null;
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "getRecentMessageList,MessageDb tableIsExist:" + isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "getRecentMessageList,DbException.");
		}
		if (!isExist) {
			return null;
		}
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		if (count <= 0) {
			return null;
		}
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageDb where "
					+ "uid" + " =" + uid + " and "
					+ "tid" + " = " + tid
					+ " and " + "type" + " = " + type
					+ " and " + "state" + " != " + 1
					+ " order by " + "createTime"
					+ " desc" + " limit(" + count + ")");
			msgList = getChatMessageListFromCursor(cursor, reverse);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getRecentUserMessageList,msgList:" + msgList);
		return msgList;
	}
	

	/**
	 * Looks up one message by its string primary key. It returns null for an empty id, a missing
	 * handle, a row that is not found or any exception.
	 */
	@Override
	public MessageDb getMessageDb(String id) {
		MessageDb messageDb = null;
		if (mDbUtils == null || TextUtils.isEmpty(id)) {
			return messageDb;
		}
		AppLog.d(TAG, "getMessageDb,msgId:" + id);
		try {
			messageDb = mDbUtils.findById(MessageDb.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.d(TAG, "getMessageDb,messageDb:" + messageDb);
		return messageDb;
	}

	@Override
	public List<MessageDb> getUserMessageList(int uid, int tid, int count, long beforeTime) {
		// Pages type-2 messages with the peer older than beforeTime, returned oldest first.
		return getMessageList(uid, tid, count, beforeTime, true, 2);
	}

	/**
	 * Pages one conversation backwards: it takes rows strictly older than beforeTime, excluding
	 * state 1, newest first, limited to count, and then reverses the list when asked. For example,
	 * count 2 and beforeTime 100 over createTimes 50, 80 and 90 selects 90, 80, which reversed
	 * gives 80, 90; the next page would use beforeTime 80. tid must be non-zero, which the system
	 * peer id -1 passes.
	 */
	public List<MessageDb> getMessageList(int uid, int tid, int count, long beforeTime, boolean reverse, int type) {
		List<MessageDb> msgList = null;
		if (mDbUtils == null || uid == 0 || tid == 0) {
			return null;
		}
		if (count <= 0) {
			return null;
		}
		if (beforeTime <= 0) {
			return null;
		}
		
		AppLog.d(TAG, "getMessageList,userId:" + uid);
		AppLog.d(TAG, "getMessageList,count:" + count);
		AppLog.d(TAG, "getMessageList,beforeTime:" + beforeTime);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("createTime", "<", beforeTime)
					.and("tid", "=", tid)
					.and("type", "=", type)
					.and("state", "!=", 1)
					.orderBy("createTime", true)
					.limit(count));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reverse && msgList != null) {
			Collections.reverse(msgList);
		}
		
		AppLog.d(TAG, "getUserMessageList,msgList:" + msgList);
		return msgList;
	}


	/**
	 * Finds the type-2 rows in state 1 for this uid and peer, newest first. It returns the newest
	 * and deletes all the others, so after a successful call at most one such row remains, and
	 * this read changes the table. It returns null when there is none, when the table is missing,
	 * or when the query or the delete throws.
	 */
	@Override
	public MessageDb getEditMsg(int uid, int tid) {
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "getEditMsg,MessageDb tableIsExist:" + isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "getEditMsg,DbException.");
		}
		if (!isExist) {
			return null;
		}
		MessageDb messageDb = null;
		List<MessageDb> msgList;
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageDb where "
					+ "uid" + " =" + uid + " and "
					+ "tid" + " = " + tid
					+ " and " + "type" + " = " + 2
					+ " and " + "state" + " = " + 1
					+ " order by " + "createTime" + " desc");
			msgList = getChatMessageListFromCursor(cursor, false);

			AppLog.d(TAG, "getRecentUserMessageList,msgList:" + msgList);
			// Index 0 is removed from the list before deleteAll so that the returned row stays in
			// the database.
			if (msgList != null) {
				if (msgList.size() > 0) {
					messageDb = msgList.get(0);
					msgList.remove(0);
					mDbUtils.deleteAll(msgList);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		
		return messageDb;
	}

	/**
	 * 改变消息的状态
	 */
	@Override
	public boolean updateUserMsgState(String id, int state) {
		MessageDb messageDb = null;
		// A missing handle or an empty id returns true, so it is treated as nothing to do rather
		// than as a failure.
		if (mDbUtils == null || TextUtils.isEmpty(id)) {
			AppLog.e(TAG, "updateUserMsgState,param error.");
			return true;
		}
		try {
			messageDb = mDbUtils.findById(MessageDb.class, id);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		AppLog.d(TAG, "updateUserMsgState,messageDb:" + messageDb);
		// If the id is not found, messageDb stays null and saveOrUpdateUserMsg returns true for
		// null, so an unknown id also reports success. Saving goes through saveOrUpdateUserMsg, so
		// setting the edit state also runs its cleanup of older edit rows.
		if (messageDb != null) {
			messageDb.setState(state);
		}
		if (!saveOrUpdateUserMsg(messageDb)) {
			return false;
		}

		return true;
	}

	/**
	 * 仅用在用户消息，删除用户消息中正在编辑的消息
	 */
	@Override
	public boolean saveOrUpdateUserMsg(MessageDb msg) {
		if (msg == null) {
			return true;
		}
		// Before an edit-state message is saved, the newest stored state-1 row for the same pair
		// comes from getEditMsg, which also deletes any older ones. If that row is a different
		// message, deleteUserMsg removes it and refreshes the summary, so only the incoming row
		// keeps the edit state.
		if (msg.getState() == MessageDb.STATE_EDIT) {
			MessageDb messageDbTemp = getEditMsg(msg.getSelfUid(), msg.getPeerUid());
			AppLog.d(TAG, "saveOrUpdateUserMsg,messageDbTemp:" + messageDbTemp);
			// Comparing ids keeps the row that is about to be updated from being deleted first.
			if (messageDbTemp != null && !messageDbTemp.getId().equals(msg.getId())) {
				deleteUserMsg(messageDbTemp.getId());
			}
		}
		return saveOrUpdateMsg(msg);
	}

	//保存或更新消息到数据库
	private boolean saveOrUpdateMsg(MessageDb msg) {
		// A missing handle or a null message returns true; only a DbException from saveOrUpdate
		// reports failure. saveOrUpdate writes the row by its id, replacing an existing row with
		// the same id.
		if (mDbUtils == null || msg == null) {
			AppLog.e(TAG, "updateUserMsgState,param error.");
			return true;
		}
		try {
			mDbUtils.saveOrUpdate(msg);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean setUserMsgReaded(int uid, int tid) {
		// Marks every type-2 message of the conversation as read.
		return setMsgReaded(uid, tid, 2);
	}

	/**
	 * Loads every message of uid, tid and type through raw SQL, sets each one read and saves them
	 * one at a time, so it costs one write per row, unlike the single UPDATE in setAllListReaded.
	 * It returns true for a missing handle, zero ids, a missing table or a failed query. It
	 * returns false only when a save throws, and rows saved before that stay read.
	 */
	public boolean setMsgReaded(int uid, int tid, int type) {
		if (mDbUtils == null || uid == 0 || tid == 0) {
			return true;
		}
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "setMsgReaded,MessageDb tableIsExist:" + isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "setMsgReaded,DbException.");
		}
		if (!isExist) {
			return true;
		}
		List<MessageDb> msgList = null;
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageDb where "
					+ "uid" + " =" + uid + " and "
					+ "tid" + " = " + tid
					+ " and " + "type" + " = " + type);
			msgList = getChatMessageListFromCursor(cursor, false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList != null && msgList.size() != 0) {
			for (MessageDb messageDb : msgList) {
				// Rows without an id are still passed to saveOrUpdate, but without the read flag
				// set.
				if (messageDb != null && !TextUtils.isEmpty(messageDb.getId())) {
					messageDb.setReaded(true);
				}
				try {
					mDbUtils.saveOrUpdate(messageDb);
				} catch (DbException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean deleteUserMsg(String id) {
		MessageDb messageDb = null;
		// A missing handle or an empty id returns true, as does an id that is no longer stored, so
		// deleting twice counts as success.
		if (mDbUtils == null || TextUtils.isEmpty(id)) {
			AppLog.e(TAG, "deleteUserMsg,param error.");
			return true;
		}
		try {
			messageDb = mDbUtils.findById(MessageDb.class, id);//没有的时候返回空
			if (messageDb ==null) {
				return true;
			}
			// The conversation's newest message must be read before the delete; afterwards it
			// could no longer be compared with the deleted row to decide whether the summary needs
			// rewriting. This lookup includes state-1 rows.
			MessageDb recentUserMessageDb = getRecentUserMessage(messageDb.getSelfUid(), messageDb.getPeerUid());
			mDbUtils.deleteById(MessageDb.class, id);//前一句必须在这一句前面
			// Only deleting the newest message changes the summary. For example, deleting the
			// newest of messages at times 10 and 20 re-reads the one at 10 and writes it into the
			// summary row.
			if (recentUserMessageDb != null && recentUserMessageDb.getId().equals(messageDb.getId())) {
				recentUserMessageDb = getRecentUserMessage(messageDb.getSelfUid(), messageDb.getPeerUid());
				if (recentUserMessageDb == null) {
					// With no message left, a text placeholder with empty content is built so the
					// summary row still exists. Its peer id is toId for a sent message and fromId
					// for a received one.
					String msgId = messageDb.isSendMsg() ? messageDb.getToId() : messageDb.getFromId();
					recentUserMessageDb = MessageDbFactory.createToTextMessageDb(messageDb.getPeerUid(),
							msgId, messageDb.getToNickName(), "", messageDb.getToAvatarUrl());
				} 
				saveOrUpdateUserMsgGroup(recentUserMessageDb);
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return messageDb != null;
	}
	
	@Override
	public long getMsgCount(Class<?> tableClass) {
		try {
			long count = mDbUtils.count(tableClass);
			return count;
		} catch (DbException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	private MessageDb getRecentUserMessage(int uid, int tid) {
		// Newest type-2 message with the given peer.
		return getRecentMessage(uid, tid, 2);
	}
	
	private MessageDb getRecentSysMessage(int uid) {
		// Newest type-1 message, using the system peer id -1.
		return getRecentMessage(uid, -1, 1);
	}
	
	/**
	 * Returns the single newest row for uid, tid and type by createTime, including state-1 rows,
	 * which getRecentMessageList filters out. It returns null for a missing handle, uid 0, a
	 * missing table, no rows or a DbException.
	 */
	private MessageDb getRecentMessage(int uid, int tid, int type) {
		List<MessageDb> msgList = null;
		MessageDb messageDb = null;
		if (null == mDbUtils || 0 == uid) {
			return messageDb;
		}
		boolean isExist = false;
		try {
			isExist = mDbUtils.tableIsExist(MessageDb.class);
			BugTagsLog.d(TAG, "getRecentMessage,MessageDb tableIsExist:"
					+ isExist);
		} catch (DbException e) {
			e.printStackTrace();
			BugTagsLog.d(TAG, "getRecentMessage,DbException.");
		}
		if (!isExist) {
			return messageDb;
		}
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageDb where "
					+ "uid" + " =" + uid + " and "
					+ "tid" + " = " + tid + " and "
					+ "type" + " = " + type
					+ " order by " + "createTime"
					+ " desc" + " limit(" + 1 + ")");
			msgList = getChatMessageListFromCursor(cursor, false);
		} catch (DbException e) {
			e.printStackTrace();
		}

		AppLog.d(TAG, "getRecentUserMessageList,msgList:" + msgList);
		if (msgList != null && msgList.size() != 0) {
			messageDb = msgList.get(0);
		}
		return messageDb;
	}

	@Override
	public List<MessageGroupDb> getRecentUserMsgGroupList(int uid, int count) {
		List<MessageGroupDb> msgList = null;
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		if (count <= 0) {
			return null;
		}
		try {
			Cursor cursor = mDbUtils.execQuery("select * from MessageGroupDb where " 
					+ "uid" + " = " + uid
					+ " and " + "type" + " = " + 2
					+ " order by " + "recentMsgTime" + " desc"
					+ " limit(" + count + ")");
			msgList = getMessageGroupListFromCursor(cursor);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getRecentUserMsgGroupList,msgList:" + msgList);
		return msgList;
	}
	

	/**
	 * 按时间降序排列
	 */
	@Override
	public List<MessageGroupDb> getUserMsgGroupList(int uid, int count, long beforeTime) {
		// Pages summary rows strictly older than beforeTime, newest first, limited to count. For
		// example, passing the recentMsgTime of the last row shown continues the list below it. A
		// non-positive count or beforeTime returns null.
		List<MessageGroupDb> msgList = null;
		if (mDbUtils == null || uid == 0) {
			return null;
		}
		if (count <= 0) {
			return null;
		}
		if (beforeTime <= 0) {
			return null;
		}
		
		AppLog.d(TAG, "getUserMsgGroupList,userId:" + uid);
		AppLog.d(TAG, "getUserMsgGroupList,count:" + count);
		AppLog.d(TAG, "getUserMsgGroupList,beforeTime:" + beforeTime);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", uid)
					.and("recentMsgTime", "<", beforeTime)
					.and("type", "=", 2) // 用户消息
					.orderBy("recentMsgTime", true)
					.limit(count));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getUserMsgGroupList,msgList:" + msgList);
		return msgList;
	}

	@Override
	public int getAllUnreadUserMsgCount(int uid) {
		// Unread count over every type-2 conversation of uid.
		return getAllUnreadUserMsgCount(uid, 2);
	}
	
	/**
	 * Counts unread rows of one type over all peers by loading them; the system unread count
	 * shares it with type 1. It returns 0 for a missing handle, uid 0 or a DbException.
	 */
	private int getAllUnreadUserMsgCount(int uid, int type) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getAllUnreadUserMsgCount,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getAllUnreadUserMsgCount,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("isReaded", "=", false)
					.and("type", "=", type));
			AppLog.d(TAG, "getAllUnreadUserMsgCount,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getAllUnreadUserMsgCount,msgList:" + msgList);
			return 0;
		} else {
			AppLog.d(TAG, "getAllUnreadUserMsgCount,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}
	
	@Override
	public int getUserMsgNum(int uid) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getUserMsgNum,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getUserMsgNum,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("type", "=", 2));
			AppLog.d(TAG, "getUserMsgNum,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getUserMsgNum,msgList:" + msgList);
			return 0;
		} else {
			AppLog.d(TAG, "getUserMsgNum,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}
	
	@Override
	public int getUserMsgGroupNum(int uid) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getUserMsgGroupNum,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getUserMsgGroupNum,param error.");
			return 0;
		}
		List<MessageGroupDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", uid)
					.and("type", "=", 2)); // 用户消息
			AppLog.d(TAG, "getUserMsgGroupNum,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getUserMsgGroupNum,msgList:" + msgList);
			return 0;
		} else {
			AppLog.d(TAG, "getUserMsgGroupNum,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}

	
	@Override
	public int getUnreadUserMsgCount(int uid, int tid) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getUnreadUserMsgCount,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getUnreadUserMsgCount,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("tid", "=", tid)
					.and("isReaded", "=", false)
					.and("type", "=", 2));
			AppLog.d(TAG, "getUnreadUserMsgCount,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getUnreadUserMsgCount,msgList:" + msgList);
			return 0;
		} else {
			AppLog.d(TAG, "getUnreadUserMsgCount,msgList.size():"
					+ msgList.size());
		}
		return msgList.size();
	}

	@Override
	public boolean saveOrUpdateUserMsgGroup(MessageDb newMessageDb) {
		// Same body as saveOrUpdateSysMsgGroup; the message's own type decides which summary row
		// is written.
		return saveOrUpdateMsgGroup(newMessageDb);
	}

	/**
	 * 根据MessageDb更新messageGroupDb(或新建)
	 */
	private boolean saveOrUpdateMsgGroup(MessageDb newMessageDb) {
		// The summary row is keyed by the message's selfUid, peerUid and type. A peerUid of 0 or
		// an empty message id is rejected with false, while -1 is accepted. If no row exists, the
		// factory builds one from the message; otherwise the message fields are copied into the
		// existing row, which is then saved.
		if (mDbUtils == null || newMessageDb == null 
				|| TextUtils.isEmpty(newMessageDb.getId()) || newMessageDb.getPeerUid() == 0) {
			AppLog.e(TAG, "saveOrUpdateMsgGroup,param error.newMessageDb:" + newMessageDb);
			return false;
		}
		List<MessageGroupDb> msgList = null;
		MessageGroupDb messageGroupDb = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", (newMessageDb.getSelfUid()))
					.and("tid", "=", newMessageDb.getPeerUid())
					.and("type", "=", newMessageDb.getType()));
			AppLog.d(TAG, "saveOrUpdateMsgGroup,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		if (msgList == null || msgList.size() == 0) {
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(newMessageDb.getSelfUid(),
					newMessageDb.getPeerUid(), newMessageDb);
		} else {
			// Only the first matching row is updated; any further rows with the same key are left
			// as they are.
			messageGroupDb = msgList.get(0);
			MessageGroupDbFactory.copyUserMessageDb(messageGroupDb, newMessageDb);
		}
		
		AppLog.d(TAG, "saveOrUpdateMsgGroup,messageGroupDb:" + messageGroupDb);
		if (messageGroupDb == null) {
			AppLog.e(TAG, "saveOrUpdateMsgGroup,messageGroupDb:" + messageGroupDb);
			return false;
		}

		try {
			mDbUtils.saveOrUpdate(messageGroupDb);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteUserMsgGroup(String id) {
		// A missing handle or an empty id returns true. When the summary row exists, every message
		// of its uid and tid is deleted, of any type, and that call's result is ignored. The
		// summary row is then deleted by id whether or not it was found.
		if (mDbUtils == null || TextUtils.isEmpty(id)) {
			AppLog.e(TAG, "deleteUserMsgGroup,param error.");
			return true;
		}
		try {
			MessageGroupDb msgGroupDb = mDbUtils.findById(MessageGroupDb.class, id);
			if (msgGroupDb != null) {
				deleteUserMsgs(msgGroupDb.getUid(), msgGroupDb.getTid());
			}
			mDbUtils.deleteById(MessageGroupDb.class, id);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public MessageGroupDb getUserMsgGroupDb(int uid, int tid) {
		// Type-2 summary row for the conversation with tid.
		return getMsgGroupDb(uid, tid, 2);
	}
	

	/**
	 * orderBy with false sorts recentMsgTime ascending, so if several rows share uid, tid and
	 * type, the one with the earliest recentMsgTime is returned. It returns null for zero ids, no
	 * rows or any exception.
	 */
	private MessageGroupDb getMsgGroupDb(int uid, int tid, int type) {
		List<MessageGroupDb> msgList = null;
		MessageGroupDb messageDb = null;
		if (null == mDbUtils || 0 == uid || 0 == tid) {
			return messageDb;
		}
		AppLog.d(TAG, "getUserMsgGroupDb,userId:" + uid);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", uid)
					.and("tid", "=", tid)
					.and("type", "=", type)
					.orderBy("recentMsgTime", false)
					.limit(1));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getUserMsgGroupDb,msgList:" + msgList);
		if (msgList == null || msgList.size() == 0) {
			return null;
		} else {
			messageDb = msgList.get(0);
			return messageDb;
		}
	}
	
	
	/**
	 * Returns the first summary row of uid and type without any ordering, so which row comes back
	 * depends on SQLite's scan order.
	 */
	private MessageGroupDb getPreMsgGroupDb(int uid, int type) {
		List<MessageGroupDb> msgList = null;
		MessageGroupDb messageDb = null;
		if (null == mDbUtils || 0 == uid) {
			return messageDb;
		}
		AppLog.d(TAG, "getUserMsgGroupDb,userId:" + uid);
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageGroupDb.class)
					.where("uid", "=", uid)
					.and("type", "=", type)
					.limit(1));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLog.d(TAG, "getUserPreMsgGroupDb,msgList:" + msgList);
		if (msgList == null || msgList.size() == 0) {
			return null;
		} else {
			messageDb = msgList.get(0);
			return messageDb;
		}
	}

	
	@Override
	public int getAllUnreadSysMsgCount(int uid) {
		// Unread count of every type-1 message of uid, through the same private counter as the
		// user count.
		return getAllUnreadUserMsgCount(uid, 1);
	}

	@Override
	public boolean saveOrUpdateSysMsgGroup(MessageDb newMessageDb) {
		// Same summary upsert as saveOrUpdateUserMsgGroup.
		return saveOrUpdateMsgGroup(newMessageDb);
	}

	@Override
	public MessageGroupDb getSysMsgGroupDb(int uid, int tid) {
		// Passes the caller's tid with type 1, whereas the other system methods fix tid at -1.
		return getMsgGroupDb(uid, tid, 1);
	}

	@Override
	public int getSysMsgNum(int uid) {
		if (mDbUtils == null) {
			AppLog.e(TAG, "getSysMsgNum,param error.");
			return 0;
		}
		if (uid == 0) {
			AppLog.e(TAG, "getSysMsgNum,param error.");
			return 0;
		}
		List<MessageDb> msgList = null;
		try {
			msgList = mDbUtils.findAll(Selector.from(MessageDb.class)
					.where("uid", "=", uid)
					.and("type", "=", 1));
			AppLog.d(TAG, "getSysMsgNum,msgList:" + msgList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (msgList == null) {
			AppLog.d(TAG, "getSysMsgNum,msgList:" + msgList);
			return 0;
		} else {
			AppLog.d(TAG, "getSysMsgNum,msgList.size():" + msgList.size());
		}
		return msgList.size();
	}

	@Override
	public List<MessageDb> getRecentSysMessageList(int uid, int count) {
		// Newest count type-1 messages with tid -1, excluding state 1, newest first; a count of 1
		// gives just the newest.
		return getRecentMessageList(uid, -1, count, false, 1);
	}

	@Override
	public List<MessageDb> getSysMessageList(int uid, int count, long beforeTime) {
		// Pages type-1 messages with tid -1 older than beforeTime, newest first; -1 passes the
		// non-zero tid check.
		return getMessageList(uid, -1, count, beforeTime, false, 1);
	}

	@Override
	public boolean saveOrUpdateSysMsg(MessageDb msg) {
		// Plain save, without the edit-row cleanup that user messages get.
		return saveOrUpdateMsg(msg);
	}

	@Override
	public boolean setSysMsgReaded(int uid) {
		// Marks every type-1 message of uid with tid -1 as read, one row at a time.
		return setMsgReaded(uid, -1, 1);
	}

	@Override
	public boolean deleteSysMsg(String id) {
		MessageDb messageDb = null;
		if (mDbUtils == null || TextUtils.isEmpty(id)) {
			AppLog.e(TAG, "deleteUserMsg,param error.");
			return true;
		}
		try {
			messageDb = mDbUtils.findById(MessageDb.class, id);//没有的时候返回空
			if (messageDb == null) {
				return false;
			}
			List<MessageDb> recentList = getRecentSysMessageList(messageDb.getSelfUid(), 1);
			MessageDb recentMessageDb = (recentList == null || recentList.isEmpty()) ? null : recentList.get(0);
			mDbUtils.deleteById(MessageDb.class, id);//前一句必须在这一句前面
			if (recentMessageDb != null && recentMessageDb.getId().equals(messageDb.getId())) {
				recentMessageDb = getRecentSysMessage(messageDb.getSelfUid());
				if (recentMessageDb == null) {
					recentMessageDb = MessageDbFactory.createFromSystemTextMessageDb(Prefs.getInstance().getUID(), 
							System.currentTimeMillis(), "", "", "");
				} 
				saveOrUpdateSysMsgGroup(recentMessageDb);
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return messageDb != null;
	}
	
	
	public void changeToNewCyvabexId() {
	}

}
