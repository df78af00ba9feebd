/*
 * Builds unsaved MessageDb rows for the chat store: one-to-one text and picture messages in either
 * direction, outgoing video-call records, system, pre and praise notices, and online notices. The
 * public builders for the current user read UID and UCID from Prefs and the profile from the
 * user-info table, and return null when no profile row exists. They then hand the values to shared
 * builders that fill the columns. The direction flag decides which side fills fromId and toId, and
 * the direction wrappers set the starting state and read flag afterwards. Ids join the own uid,
 * the current millisecond and a peer suffix.
 */
package com.elberel.funchat.database.msg;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;

public class MessageDbFactory {
	private static final String TAG = "MessageDbFactory";
	public static final boolean IS_TUTOR = false;
	/**
	 * SYS_PRE starts the fromId of system, pre and praise notices ("s-1", "s-2"); PEER_PRE
	 * separates the millisecond from the peer uid inside message ids.
	 */
	private static final String SYS_PRE = "s";
	private static final String PEER_PRE = "t";

	/**
	 * Shared text builder for both directions. The title argument is stored first but is replaced
	 * by a nickname in both branches: toNickName when sending, fromNickName when receiving.
	 * avatarUrl always gets the sender's avatar and toAvatarUrl the receiver's, whichever side the
	 * current user is on.
	 */
	private static MessageDb createTextMessageDb(int selfUid,int ucid,int peerUid,String peerAccount,boolean isSendMsg,
			String fromNickName,String toNickName,String title,String content,
			String fromAvatarUrl,String toAvatarUrl) {
		MessageDb messageDb = new MessageDb();
		messageDb.setTitle(title);
		messageDb.setContent(content);
		messageDb.setCreateTime(System.currentTimeMillis());
		messageDb.setIsSendMsg(isSendMsg);
		if(isSendMsg){//发送消息
			messageDb.setTitle(toNickName);
			// The empty string makes the whole expression string concatenation; without it selfUid
			// and the millisecond count would be added as numbers. Example: selfUid 12,
			// millisecond 345, peerUid 67 give "12345t67".
			messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + peerUid);
			messageDb.setPeerUid(peerUid);
			messageDb.setToId(peerAccount);
			// On send the current user is the sender, so fromId is the account string built by
			// CyvabexLoginControl from selfUid and ucid, and the peer's account goes to toId.
			messageDb.setFromId(CyvabexLoginControl.getQlCyvabexAccount(selfUid, ucid));
		}else{//接收消息
			messageDb.setTitle(fromNickName);
			messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + peerUid);
			messageDb.setPeerUid(peerUid);
			messageDb.setFromId(peerAccount);
			// On receive the roles swap: the peer's account is fromId and the own account built
			// from selfUid and ucid is toId.
			messageDb.setToId(CyvabexLoginControl.getQlCyvabexAccount(selfUid, ucid));
		}
		messageDb.setAvatarUrl(fromAvatarUrl);
		// Starts unread; the outgoing wrappers set it to read afterwards.
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setType(MessageGroupDb.TYPE_USER);
		messageDb.setFromNickName(fromNickName);
		messageDb.setToNickName(toNickName);
		messageDb.setStyle(MessageGroupDb.STYLE_TXT);
		messageDb.setToAvatarUrl(toAvatarUrl);
		AppLog.d(TAG, "createTextMessageDb,onlineNoticeMessageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Incoming text from the peer. The peer is the sender, so the peer's nickname and avatar fill
	 * the from side and the title, while the own nickname and avatar fill the to side. The row is
	 * left unread with state STATE_RECEIVED.
	 */
	public static MessageDb createFromTextMessageDb(int peerUid,String peerAccount,String peerNickName,String content,String peerAvatarUrl) {
		// Returns null when the user-info table has no row for the current uid, so callers must
		// handle a null message.
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = createTextMessageDb(Prefs.getInstance().getUID(),Prefs.getInstance().getUCID(), 
				peerUid, peerAccount, false, peerNickName, userInfoDb.getNickName(), peerNickName,
				content, peerAvatarUrl,userInfoDb.getAvatar());
		if(messageDb!=null){
			messageDb.setState(MessageGroupDb.STATE_RECEIVED);
		}
		AppLog.d(TAG, "createFromTextMessageDb,fromTextMessageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Outgoing text to the peer. The own profile fills the from side, the title is the peer's
	 * nickname, and the row starts as STATE_SENDING and already read.
	 */
	public static MessageDb createToTextMessageDb(int peerUid,String peerAccount,String peerNickName,String content,String peerAvatarUrl) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = createTextMessageDb(Prefs.getInstance().getUID(),Prefs.getInstance().getUCID(), 
				peerUid, peerAccount, true, userInfoDb.getNickName(), peerNickName, peerNickName, 
				content, userInfoDb.getAvatar(),peerAvatarUrl);
		if(messageDb!=null){
			messageDb.setState(MessageGroupDb.STATE_SENDING);
			messageDb.setReaded(true);
		}
		AppLog.d(TAG, "createToTextMessageDb,toTextMessageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Shared picture builder with the same id and direction rules as the text builder. Content is
	 * set to the empty string, and both remote URLs and local paths are kept, so one row can
	 * describe a picture that still has to be uploaded or downloaded.
	 */
	private static MessageDb createPicMessageDb(int selfUid,int ucid,int peerUid,String peerAccount,boolean isSendMsg,
			String fromNickName,String toNickName,
			String fileUrl,String thumbPicUrl,String localFilePath,String localThumbPicPath,
			String fromAvatarUrl,String toAvatarUrl) {
		MessageDb messageDb = new MessageDb();
		messageDb.setCreateTime(System.currentTimeMillis());
		messageDb.setIsSendMsg(isSendMsg);
		if(isSendMsg){//发送消息
			messageDb.setTitle(toNickName);
			messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + peerUid);
			messageDb.setPeerUid(peerUid);
			messageDb.setToId(peerAccount);
			messageDb.setFromId(CyvabexLoginControl.getQlCyvabexAccount(selfUid, ucid));
		}else{//接收消息
			messageDb.setTitle(fromNickName);
			messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + peerUid);
			messageDb.setPeerUid(peerUid);
			messageDb.setFromId(peerAccount);
			messageDb.setToId(CyvabexLoginControl.getQlCyvabexAccount(selfUid, ucid));
		}
		messageDb.setAvatarUrl(fromAvatarUrl);
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setType(MessageGroupDb.TYPE_USER);
		messageDb.setFromNickName(fromNickName);
		messageDb.setToNickName(toNickName);
		messageDb.setFileUrl(fileUrl);
		messageDb.setThumbPicUrl(thumbPicUrl);
		messageDb.setLocalFilePath(localFilePath);
		messageDb.setContent("");
		messageDb.setStyle(MessageGroupDb.STYLE_PIC);
		messageDb.setLocalThumbPicPath(localThumbPicPath);
		messageDb.setToAvatarUrl(toAvatarUrl);
		AppLog.d(TAG, "createPicMessageDb,onlineNoticeMessageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Incoming picture: only the remote file and thumbnail URLs are known, so the local paths are
	 * empty and the state is STATE_DOWNLOADING.
	 */
	public static MessageDb createFromPicMessageDb(int peerUid,String peerAccount,String peerNickName,
			String fileUrl,String thumbPicUrl,String peerAvatarUrl) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = createPicMessageDb(Prefs.getInstance().getUID(),Prefs.getInstance().getUCID(),
				peerUid, peerAccount, false, peerNickName, userInfoDb.getNickName(),
				fileUrl, thumbPicUrl, "", "", peerAvatarUrl,userInfoDb.getAvatar());
		AppLog.d(TAG, "createFromPicMessageDb,fromPicMessageDb:"+messageDb);
		if(messageDb!=null){
			messageDb.setState(MessageGroupDb.STATE_DOWNLOADING);
		}
		return messageDb;
	}
	
	/**
	 * Outgoing picture: only local paths are known, so the file and thumbnail URLs are null, and
	 * the row starts as STATE_SENDING and read.
	 */
	public static MessageDb createToPicMessageDb(int peerUid,String peerAccount,String peerNickName,
			String localFilePath,String localThumbPicPath,String peerAvatarUrl) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = createPicMessageDb(Prefs.getInstance().getUID(),Prefs.getInstance().getUCID(),
				peerUid, peerAccount, true, userInfoDb.getNickName(), peerNickName, 
				null, null, localFilePath, localThumbPicPath, userInfoDb.getAvatar(),peerAvatarUrl);
		if(messageDb!=null){
			messageDb.setState(MessageGroupDb.STATE_SENDING);
			messageDb.setReaded(true);
		}
		AppLog.d(TAG, "createToPicMessageDb,toPicMessageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Outgoing video-call record. Only STATE_ON_CALL, STATE_CALL_MISS and STATE_CALL_END are
	 * accepted. Any other state is logged and returns null before the profile lookup. The row is
	 * always marked as sent by the current user and already read.
	 */
	public static MessageDb createVideoCallMessageDb(int peerUid,String peerAccount,String peerNickName,String content,int msgState,String peerAvatarUrl) {
		if(msgState!=MessageGroupDb.STATE_ON_CALL 
				&& msgState!=MessageGroupDb.STATE_CALL_MISS
				&& msgState!=MessageGroupDb.STATE_CALL_END){
			AppLog.e(TAG, "createVideoCallMessageDb,msgState error.please check.msgState:"+msgState);
			return null;
		}
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = new MessageDb();
		messageDb.setCreateTime(System.currentTimeMillis());
		messageDb.setTitle(peerNickName);
		// Same id format as text and picture messages, e.g. uid 12, millisecond 345, peer 67 give
		// "12345t67".
		messageDb.setId(Prefs.getInstance().getUID() + "" + System.currentTimeMillis() + PEER_PRE + peerUid);
		messageDb.setPeerUid(peerUid);
		messageDb.setIsSendMsg(true);
		messageDb.setToId(peerAccount);
		messageDb.setFromId(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(),Prefs.getInstance().getUCID()));
		messageDb.setAvatarUrl(userInfoDb.getAvatar());
		messageDb.setToAvatarUrl(peerAvatarUrl);
		messageDb.setFromNickName(userInfoDb.getNickName());
		messageDb.setToNickName(peerNickName);
		messageDb.setSelfUid(Prefs.getInstance().getUID());
		messageDb.setType(MessageGroupDb.TYPE_USER);
		messageDb.setFileUrl("");
		messageDb.setThumbPicUrl("");
		messageDb.setLocalFilePath("");
		messageDb.setContent(content);
		messageDb.setStyle(MessageGroupDb.STYLE_VIDEO_CALL);
		messageDb.setState(msgState);
		messageDb.setReaded(true);
		AppLog.d(TAG, "createVideoCallMessageDb,messageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * System text notice: passes isPicUrl false with a null picture URL, and uses the own nickname
	 * from the profile as the receiver name.
	 */
	public static MessageDb createFromSystemTextMessageDb(int selfUid,long createTime,String fileUrl,String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromSystemMessageDb(selfUid,false, fileUrl,
				userInfoDb.getNickName(), createTime, null, title, content);
	}
	
	/**
	 * System picture notice: same as the text variant, but picUrl becomes the thumbnail and the
	 * style is STYLE_PIC.
	 */
	public static MessageDb createFromSystemPicMessageDb(int selfUid,long createTime,String fileUrl,String picUrl,String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromSystemMessageDb(selfUid,true, fileUrl,
				userInfoDb.getNickName(), createTime, picUrl, title, content);
	}
	
	/**
	 * Incoming system notice addressed to the current user from the fixed peer -1. createTime
	 * comes from the caller, while the id still uses the current millisecond. The profile is
	 * checked again here, so direct callers also get null when no profile row exists.
	 */
	public static MessageDb createFromSystemMessageDb(int selfUid,boolean isPicUrl,String fileUrl,String toNickName,long createTime, 
			String picUrl,String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = new MessageDb();
		messageDb.setCreateTime(createTime);
		messageDb.setIsSendMsg(false);
		messageDb.setTitle(title);
		// The peer suffix is the literal "-1", e.g. uid 12 and millisecond 345 give "12345t-1".
		messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + "-1");
		messageDb.setPeerUid(-1);
		messageDb.setToId(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
		messageDb.setFromId(SYS_PRE + "-1");
		messageDb.setAvatarUrl("");
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setType(MessageGroupDb.TYPE_SYSTEM);
		// The sender's display name comes from a string resource, not from a user nickname.
		messageDb.setFromNickName(FunChatApplication.getInstance().getString(R.string.setFromNickName));
		messageDb.setToNickName(toNickName);
		messageDb.setFileUrl(fileUrl);
		// fileUrl is stored in both branches; only the thumbnail and style depend on isPicUrl.
		if(isPicUrl){
			messageDb.setThumbPicUrl(picUrl);
			messageDb.setStyle(MessageGroupDb.STYLE_PIC);
		}else{
			messageDb.setThumbPicUrl("");
			messageDb.setStyle(MessageGroupDb.STYLE_TXT);
		}
		messageDb.setLocalFilePath("");
		messageDb.setContent(content);
		messageDb.setState(MessageGroupDb.STATE_RECEIVED);
		AppLog.d(TAG, "createFromSystemMessageDb,messageDb:"+messageDb);
		return messageDb;
	}
	
	/**
	 * Online notice: a null or empty title returns null. No profile lookup is done, the id has no
	 * peer suffix (uid 12, millisecond 345 give "12345"), no fromId or toId is set, and style and
	 * state are left unset here.
	 */
	public static MessageDb createOnlineNoticeMessageDb(int selfUid,String title,String content,String onlineNoticeIcon,int peerUid) {
		if(title==null || title.length()<=0){
			return null;
		}
		MessageDb messageDb = new MessageDb();
		messageDb.setTitle(title);
		messageDb.setContent(content);
		messageDb.setCreateTime(System.currentTimeMillis());
		messageDb.setId(selfUid + "" + System.currentTimeMillis());
		messageDb.setAvatarUrl(onlineNoticeIcon);
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setPeerUid(peerUid);
		messageDb.setType(MessageGroupDb.TYPE_ONLINE_NOTICE);
		messageDb.setFromNickName(title);
		AppLog.d(TAG, "createOnlineNoticeMessageDb,onlineNoticeMessageDb:"+messageDb);
		return messageDb;
	}

	/**
	 * Pre text notice: forwards to createFromPreMessageDb with no picture and the own nickname as
	 * the receiver name.
	 */
	public static MessageDb createFromPreTextMessageDb(int selfUid, long createTime,String fileUrl, String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromPreMessageDb(selfUid,false, fileUrl,
				userInfoDb.getNickName(), createTime, null, title, content);
	}
	/**
	 * Praise text notice: forwards to createFromPraiseMessageDb with no picture and the own
	 * nickname as the receiver name.
	 */
	public static MessageDb createFromPraiseTextMessageDb(int selfUid, long createTime,String fileUrl, String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromPraiseMessageDb(selfUid,false, fileUrl,
				userInfoDb.getNickName(), createTime, null, title, content);
	}
	
	/**
	 * Pre picture notice: picUrl becomes the thumbnail in createFromPreMessageDb.
	 */
	public static MessageDb createFromPrePicMessageDb(int selfUid, long createTime,String fileUrl, String picUrl, String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromPreMessageDb(selfUid,true, fileUrl,
				userInfoDb.getNickName(), createTime, picUrl, title, content);
	}
	
	/**
	 * Praise picture notice: picUrl becomes the thumbnail in createFromPraiseMessageDb.
	 */
	public static MessageDb createFromPraisePicMessageDb(int selfUid, long createTime,String fileUrl, String picUrl, String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		return createFromPraiseMessageDb(selfUid,true, fileUrl,
				userInfoDb.getNickName(), createTime, picUrl, title, content);
	}
	
	/**
	 * Same shape as the system builder, but uses the fixed peer -2, type TYPE_USER instead of
	 * TYPE_SYSTEM, and a different string resource for the sender name.
	 */
	public static MessageDb createFromPreMessageDb(int selfUid,boolean isPicUrl,String fileUrl,
			String toNickName,long createTime,String picUrl,String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = new MessageDb();
		messageDb.setCreateTime(createTime);
		messageDb.setIsSendMsg(false);
		messageDb.setTitle(title);
		// Example id: uid 12 and millisecond 345 give "12345t-2".
		messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + "-2");
		messageDb.setPeerUid(-2);
		messageDb.setToId(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
		messageDb.setFromId(SYS_PRE + "-2");
		messageDb.setAvatarUrl("");
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setType(MessageGroupDb.TYPE_USER);
		messageDb.setFromNickName(FunChatApplication.getInstance().getString(R.string.setFromPreMess));
		messageDb.setToNickName(toNickName);
		messageDb.setFileUrl(fileUrl);
		if(isPicUrl){
			messageDb.setThumbPicUrl(picUrl);
			messageDb.setStyle(MessageGroupDb.STYLE_PIC);
		}else{
			messageDb.setThumbPicUrl("");
			messageDb.setStyle(MessageGroupDb.STYLE_TXT);
		}
		messageDb.setLocalFilePath("");
		messageDb.setContent(content);
		messageDb.setState(MessageGroupDb.STATE_RECEIVED);
		AppLog.d(TAG, "createFromPreMessageDb,messageDb:"+messageDb);
		return messageDb;
	}
	/**
	 * Praise notice with the fixed peer -3 and type TYPE_USER. fromId reuses the "s-2" value of
	 * the pre builder, so only peerUid and the id suffix tell the two kinds apart.
	 */
	public static MessageDb createFromPraiseMessageDb(int selfUid,boolean isPicUrl,String fileUrl,
			String toNickName,long createTime,String picUrl,String title,String content) {
		UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
		if(userInfoDb==null){
			return null;
		}
		MessageDb messageDb = new MessageDb();
		messageDb.setCreateTime(createTime);
		messageDb.setIsSendMsg(false);
		messageDb.setTitle(title);
		messageDb.setId(selfUid + "" + System.currentTimeMillis() + PEER_PRE + "-3");
		messageDb.setPeerUid(-3);
		messageDb.setToId(CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID()));
		messageDb.setFromId(SYS_PRE + "-2");
		messageDb.setAvatarUrl("");
		messageDb.setReaded(false);
		messageDb.setSelfUid(selfUid);
		messageDb.setType(MessageGroupDb.TYPE_USER);
		messageDb.setFromNickName(FunChatApplication.getInstance().getString(R.string.nicetalk_prise));
		messageDb.setToNickName(toNickName);
		messageDb.setFileUrl(fileUrl);
		if(isPicUrl){
			messageDb.setThumbPicUrl(picUrl);
			messageDb.setStyle(MessageGroupDb.STYLE_PIC);
		}else{
			messageDb.setThumbPicUrl("");
			messageDb.setStyle(MessageGroupDb.STYLE_TXT);
		}
		messageDb.setLocalFilePath("");
		messageDb.setContent(content);
		messageDb.setState(MessageGroupDb.STATE_RECEIVED);
		AppLog.d(TAG, "createFromPraiseMessageDb,messageDb:"+messageDb);
		return messageDb;
	}
}
