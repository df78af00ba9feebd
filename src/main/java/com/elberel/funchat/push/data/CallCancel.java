/*
 * Payload of a call-cancel push: a reason code that is compared with the three TYPE_ constants
 * below, and an id.
 */
package com.elberel.funchat.push.data;

/** 【视频聊天取消通知】 */
public class CallCancel {
	
	/**
	 * 视频聊天取消类型
	 */
	public int cancel_type;
	
	/**
	 * 主播id
	 */
	public long cid;

	/**聊天接听主播繁忙*/
	public static final int TYPE_BUSY_CHATTING =1;
	/**主播接听时不在线*/
	public static final int TYPE_OFFLINE = 2;
	/**	主播接听失败*/
	public static final int TYPE_ACCEPT_FAIL = 3;

	@Override
	public String toString() {
		return "CallCancel [cancel_type=" + cancel_type + ", cid=" + cid + "]";
	}

}
