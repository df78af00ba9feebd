/*
 * Describes one call log entry: teacher and user ids, minutes and price, start and end times, a
 * status code, the teacher's profile fields, comment and collect flags, an audio link and file
 * fields. The STATUS_* constants name the numbers that status holds.
 */
package com.elberel.funchat.net.data;

public class ChatLog {

	/**
	 * Values run from 1 to 6 with no 0, so a status of 0 matches none of these constants.
	 */
	public static final int STATUS_CALLING_START = 1;
	public static final int STATUS_CHAT_START = 2;
	public static final int STATUS_CHAT_END = 3;
	public static final int STATUS_CHAT_COST_END = 4;
	public static final int STATUS_USER_CANCEL = 5;
	public static final int STATUS_TCH_CANNCEL = 6;

	public int id;

	public int tch_id;

	public int uid;

	public String minutes;

	public String price;

	public long create_time;

	public long end_time;

	/**
	 * <code>
	 * 	1:		呼叫中			
	 * 	2:		通话中（计时中）			
	 * 	3:		通话结束			
	 * 	4: 		计费完毕（通话结束扣费完成）	
	 * 	5:		用户取消			
	 * 	6:		导师取消			
	 * </code>
	 */
	public int status;

	public String tch_name;

	public String emial;

	public String avatar;

	public int sex;

	public String call_comment;

	public String money;
	
	/** <code> 0否 1是</code> */
	public int is_comment;
	
	public int is_collect;
	
	public String my_comment;
	
	public String audio_url;
	
	public String title;
	
	public String[] file_prev;
	
	public int file_sum;

	/**
	 * Prints all 21 fields in declaration order, with string fields wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return "ChatLog{" + "id=" + id + ", tch_id=" + tch_id + ", uid=" + uid
				+ ", minutes='" + minutes + '\'' + ", price='" + price + '\''
				+ ", create_time=" + create_time + ", end_time=" + end_time
				+ ", status=" + status + ", tch_name='" + tch_name + '\''
				+ ", emial='" + emial + '\'' + ", avatar='" + avatar + '\''
				+ ", sex=" + sex + ", call_comment='" + call_comment + '\''
				+ ", money='" + money + '\'' + ", is_comment=" + is_comment
				+ ", is_collect=" + is_collect + ", my_comment='" + my_comment
				+ '\'' + ", audio_url='" + audio_url + '\'' + ", title='"
				+ title + '\'' + ", file_prev=" + file_prev + ", file_sum="
				+ file_sum + '}';
	}
}
