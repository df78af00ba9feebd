/*
 * Payload of an online notice; the receiver parses tch_id from this string into an int.
 */
package com.elberel.funchat.push.data;

public class NoticeOnline {
	
	/**
	 * 主播id
	 */
	public String tch_id;
	/**
	 * 主播头像
	 */
	public String avatar;
	
	/**
	 * 主播昵称
	 */
	public String nickname;

	@Override
	public String toString() {
		return "NoticeOnline [tch_id=" + tch_id + ", avatar=" + avatar
				+ ", nickname=" + nickname + "]";
	}

}
