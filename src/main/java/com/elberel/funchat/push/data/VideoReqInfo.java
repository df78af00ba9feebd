/*
 * Video match request: room and host identity, with time values in seconds. is_free and is_online
 * are 0/1 flags as documented. The receiver in this project only parses it through SelfMsgHlper
 * and logs its toString.
 */
package com.elberel.funchat.push.data;

public class VideoReqInfo {
	
	/**
	 * 房间id
	 */
	public long room_id;
	
	/**
	 * 主播id
	 */
	public String tch_id;
	
	/**
	 * 主播昵称
	 */
	public String nickname;
	
	/**
	 * 主播头像地址
	 */
	public String avatar;
	
	/**
	 * 限费可持续时间，单位:秒
	 */
	public long seconds;
	
	/**
	 * 限制通话时长，单位:秒
	 */
	public long limit;
	
	/**
	 * 是否限费0:否1:是
	 */
	public int is_free;
	
	/**
	 * 匹配到主播后 主播是否在线，0离线，1在线
	 */
	public int is_online;
	
	/**
	 * 主播id
	 */
	public int cid;

	@Override
	public String toString() {
		return "VideoReqInfo [room_id=" + room_id + ", tch_id=" + tch_id
				+ ", nickname=" + nickname + ", avatar=" + avatar
				+ ", seconds=" + seconds + ", limit=" + limit + ", is_free="
				+ is_free + ", is_online=" + is_online + ", cid=" + cid + "]";
	}

}
