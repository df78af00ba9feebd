/*
 * Converts custom push message JSON to and from TxSelfMessage objects through one shared Gson set
 * up for snake_case keys. Each parse method returns null for null or empty input, otherwise
 * deserializes with a TypeToken naming the concrete type argument, logs input and result, and lets
 * Gson's JsonSyntaxException escape on malformed JSON. The build methods go the other way,
 * returning null for a null message. The int constants are message type codes for callers to match
 * against.
 */
package com.elberel.funchat.push;

import com.base.log.AppLog;
import com.elberel.funchat.push.data.BlockMsg;
import com.elberel.funchat.push.data.CallCancel;
import com.elberel.funchat.push.data.NoticeOnline;
import com.elberel.funchat.push.data.Praise;
import com.elberel.funchat.push.data.PreMsg;
import com.elberel.funchat.push.data.SystemMsg;
import com.elberel.funchat.push.data.TxSelfMessage;
import com.elberel.funchat.push.data.VideoReqInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class SelfMsgHlper {
	private static final String TAG = "SelfMsgParseHlper";
	/**
	 * LOWER_CASE_WITH_UNDERSCORES maps camelCase field names to snake_case keys, e.g. fromNickName
	 * to from_nick_name, in both parsing and building; the date format applies to any Date fields.
	 */
	private static final Gson mGson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	// 视频请求
	public static final int TYPE_VIDEO_REQ = 1;
	// 老师在线状态通知
	public static final int TYPE_ONLIE_NOTICE = 2;
	// 老师已匹配
	public static final int TYPE_VIDEO_MATCHED = 3;
	// 老师拒绝视频请求
	public static final int TYPE_VIDEO_TEACHER_DENY = 5;
    // 系统消息
    public static final int TYPE_SYS_MSG = 8;
	/**
	 * Codes declared here are 1, 2, 3, 5, 8, 9, 11, 13 and 14; no method in this class reads them.
	 */
	public static final int TYPE_ZAN_MSG = 13;
	// 拉黑消息
	public static final int TYPE_BLOCKED = 14;
	// 更新消息
	public static final int TYPE_UPDATE_MSG = 9;
	// 预约消息
	public static final int TYPE_PRE_MSG = 11;

	public static TxSelfMessage<VideoReqInfo> parseVideoReqMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseVideoReqMsg,msgData:" + msgData);
			// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
			// VideoReqInfo objects for the type argument instead of generic maps.
			TxSelfMessage<VideoReqInfo> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<VideoReqInfo>>() {
			}.getType());
			AppLog.d(TAG, "parseVideoReqMsg,videoReqInfo:" + videoReqInfo);
			return videoReqInfo;
		}
		return null;
	}

	/**
	 * Same steps as parseVideoReqMsg, with CallCancel as the type argument.
	 */
	public static TxSelfMessage<CallCancel> parseCallCancelMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseVideoReqMsg,msgData:" + msgData);
			TxSelfMessage<CallCancel> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<CallCancel>>() {
			}.getType());
			AppLog.d(TAG, "parseVideoReqMsg,videoReqInfo:" + videoReqInfo);
			return videoReqInfo;
		}
		return null;
	}

	public static TxSelfMessage<SystemMsg> parseSystemMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseSystemMsg,msgData:" + msgData);
			TxSelfMessage<SystemMsg> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<SystemMsg>>() {
			}.getType());
			AppLog.d(TAG, "parseSystemMsg,videoReqInfo:" + videoReqInfo);
			return videoReqInfo;
		}
		return null;
	}

	public static TxSelfMessage<PreMsg> parsePreMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parsePreMsg,msgData:" + msgData);
			TxSelfMessage<PreMsg> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<PreMsg>>() {
			}.getType());
			AppLog.d(TAG, "parsePreMsg,videoReqInfo:" + videoReqInfo);
			return videoReqInfo;
		}
		return null;
	}

    /**
     * Declares no throws clause, but JsonSyntaxException is unchecked, so malformed JSON escapes
     * the same way as in the other parse methods.
     */
    public static TxSelfMessage<Praise> praiseMsg(String msgData) {
        if (msgData != null && msgData.length() > 0) {
            AppLog.d(TAG, "praiseMsg,msgData:" + msgData);
            TxSelfMessage<Praise> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<Praise>>() {
            }.getType());
            AppLog.d(TAG, "praiseMsg,videoReqInfo:" + videoReqInfo);
            return videoReqInfo;
        }
        return null;
    }

	/**
	 * With Object as the type argument Gson fills it with its default types: maps for JSON
	 * objects, lists for arrays, Double for numbers.
	 */
	public static TxSelfMessage<Object> parseMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseMsg,msgData:" + msgData);
			TxSelfMessage<Object> videoReqInfo = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<Object>>() {
			}.getType());
			AppLog.d(TAG, "parseMsg,videoReqInfo:" + videoReqInfo);
			return videoReqInfo;
		}
		return null;
	}

	public static TxSelfMessage<NoticeOnline> parseNoticeOnlineMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseNoticeOnlineMsg,msgData:" + msgData);
			TxSelfMessage<NoticeOnline> noticeOnlineMsg = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<NoticeOnline>>() {
			}.getType());
			AppLog.d(TAG, "parseNoticeOnlineMsg,noticeOnlineMsg:" + noticeOnlineMsg);
			return noticeOnlineMsg;
		}
		return null;
	}

	public static TxSelfMessage<BlockMsg> parseBlockMsg(String msgData) throws JsonSyntaxException {
		if (msgData != null && msgData.length() > 0) {
			AppLog.d(TAG, "parseBlockMsg,msgData:" + msgData);
			TxSelfMessage<BlockMsg> blockMsgTxSelfMessage = mGson.fromJson(msgData, new TypeToken<TxSelfMessage<BlockMsg>>() {
			}.getType());
			AppLog.d(TAG, "parseBlockMsg,blockMsgTxSelfMessage:" + blockMsgTxSelfMessage);
			return blockMsgTxSelfMessage;
		}
		return null;
	}

	public static String buildSelfVideoReqMsgData(TxSelfMessage<VideoReqInfo> videoReqInfo) {
		if (videoReqInfo == null) {
			return null;
		}
		// Serializes with the same naming policy as the parse methods, so output of this method
		// reads back through parseVideoReqMsg.
		String msgData = mGson.toJson(videoReqInfo, new TypeToken<TxSelfMessage<VideoReqInfo>>() {
		}.getType());
		AppLog.d(TAG, "buildSelfVideoReqMsgData,msgStr:" + msgData);
		return msgData;
	}

	/**
	 * Pairs with parseMsg; values in the Object slot are written using their runtime class.
	 */
	public static String buildSelfMsgData(TxSelfMessage<Object> message) {
		if (message == null) {
			return null;
		}
		String msgData = mGson.toJson(message, new TypeToken<TxSelfMessage<Object>>() {
		}.getType());
		AppLog.d(TAG, "buildSelfMsgData,msgStr:" + msgData);
		return msgData;
	}
}
