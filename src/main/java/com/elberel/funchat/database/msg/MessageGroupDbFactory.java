/*
 * Derives and refreshes conversation summaries from message rows. createUserMessageGroupDb builds
 * a new summary for an own uid and a peer id. copyUserMessageDb updates an existing summary only
 * when its uid and tid match the message, and creates one when none is given. updateUserMessageDb
 * overwrites the summary without that check, including uid and tid. In every case the image is the
 * peer's avatar.
 */
package com.elberel.funchat.database.msg;

import com.base.log.AppLog;

public class MessageGroupDbFactory {
	private static final String TAG = "MessageGroupDbFactory";
	
	/**
	 * Returns null for a null message or one without an id. The key joins selfUid and id with "t",
	 * e.g. 12 and 67 give "12t67".
	 */
	public static MessageGroupDb createUserMessageGroupDb(int selfUid,long id,MessageDb messageDb) {
		AppLog.d(TAG, "createUserMessageGroupDb,messageDb:"+messageDb);
		if(messageDb==null || messageDb.getId()==null){
			AppLog.e(TAG, "createUserMessageGroupDb,param error");
			return null;
		}
		MessageGroupDb messageGroupDb = new MessageGroupDb();
		messageGroupDb.setId(selfUid + "t" + id);
		messageGroupDb.setRecentMsgContent(messageDb.getContent());
		messageGroupDb.setRecentMsgId(messageDb.getId());
		messageGroupDb.setRecentMsgStyle(messageDb.getStyle());
		messageGroupDb.setRecentMsgState(messageDb.getState());
		messageGroupDb.setRecentMsgTime(messageDb.getCreateTime());
		messageGroupDb.setTid(messageDb.getPeerUid());
		messageGroupDb.setType(messageDb.getType());
		messageGroupDb.setTitle(messageDb.getTitle());
		messageGroupDb.setUid(selfUid);
		if(messageDb.isSendMsg()){
			messageGroupDb.setRecentMsgImg(messageDb.getToAvatarUrl());
		}else{
			messageGroupDb.setRecentMsgImg(messageDb.getAvatarUrl());
		}
		AppLog.d(TAG, "createUserMessageGroupDb,messageGroupDb:"+messageGroupDb);
		return messageGroupDb;
	}
	
	/**
	 * On a bad message the given summary is returned unchanged, possibly null. A uid or tid
	 * mismatch also returns it unchanged, so the return value alone does not show whether anything
	 * was copied.
	 */
	public static MessageGroupDb copyUserMessageDb(MessageGroupDb messageGroupDb,MessageDb messageDb){
		AppLog.d(TAG, "copyUserMessageDb,messageDb:"+messageDb);
		if(messageDb==null || messageDb.getId()==null){
			AppLog.e(TAG, "copyUserMessageDb,param error");
			return messageGroupDb;
		}
		if(messageGroupDb==null){
			return createUserMessageGroupDb(messageDb.getSelfUid(),messageDb.getPeerUid(),messageDb);
		}
		if(messageGroupDb.getUid()!=messageDb.getSelfUid() ||
				messageGroupDb.getTid()!=messageDb.getPeerUid()){
			AppLog.e(TAG, "copyUserMessageDb,param error");
			return messageGroupDb;
		}
		messageGroupDb.setRecentMsgContent(messageDb.getContent());
		messageGroupDb.setRecentMsgId(messageDb.getId());
		messageGroupDb.setRecentMsgStyle(messageDb.getStyle());
		messageGroupDb.setRecentMsgState(messageDb.getState());
		messageGroupDb.setRecentMsgTime(messageDb.getCreateTime());
		messageGroupDb.setType(messageDb.getType());
		messageGroupDb.setTitle(messageDb.getTitle());
		if(messageDb.isSendMsg()){
			messageGroupDb.setRecentMsgImg(messageDb.getToAvatarUrl());
		}else{
			messageGroupDb.setRecentMsgImg(messageDb.getAvatarUrl());
		}
		AppLog.d(TAG, "copyUserMessageDb,messageGroupDb:"+messageGroupDb);
		return messageGroupDb;
	}
	
	/**
	 * Unlike copyUserMessageDb, this returns null for a missing summary, does no uid or tid check,
	 * and leaves type untouched.
	 */
	public static MessageGroupDb updateUserMessageDb(MessageGroupDb oriMessageGroupDb,MessageDb messageDb) {
		AppLog.d(TAG, "updateUserMessageDb,messageDb:"+messageDb);
		if(messageDb==null || messageDb.getId()==null){
			AppLog.e(TAG, "updateUserMessageDb,param error");
			return null;
		}
		if(oriMessageGroupDb==null){
			AppLog.e(TAG, "updateUserMessageDb,oriMessageGroupDb is null");
			return null;
		}
		oriMessageGroupDb.setRecentMsgContent(messageDb.getContent());
		oriMessageGroupDb.setRecentMsgId(messageDb.getId());
		oriMessageGroupDb.setRecentMsgStyle(messageDb.getStyle());
		oriMessageGroupDb.setRecentMsgTime(messageDb.getCreateTime());
		oriMessageGroupDb.setTid(messageDb.getPeerUid());
		oriMessageGroupDb.setTitle(messageDb.getTitle());
		oriMessageGroupDb.setUid(messageDb.getSelfUid());
		oriMessageGroupDb.setRecentMsgState(messageDb.getState());
		if(messageDb.isSendMsg()){
			oriMessageGroupDb.setRecentMsgImg(messageDb.getToAvatarUrl());
		}else{
			oriMessageGroupDb.setRecentMsgImg(messageDb.getAvatarUrl());
		}
		AppLog.d(TAG, "updateUserMessageDb,oriMessageGroupDb:"+oriMessageGroupDb);
		return oriMessageGroupDb;
	}
}
