/*
 * Holds chat time data: seconds and limit, a price, is_free and is_online flags, a wait_copy list
 * of strings and pk_avaliable. ONLINE, BUSY and OFFLINE name the values 1, 2 and 0, and FREE_YES
 * and FREE_NO name 1 and 0.
 */
package com.elberel.funchat.net.data;

import java.util.ArrayList;

public class RemainChatTime {

	public static final int BUSY = 2;
	public static final int ONLINE = 1;
	public static final int OFFLINE = 0;
	public static final int FREE_YES = 1;
	public static final int FREE_NO = 0;

	public long seconds;

	public long limit;

	public String price;

	public int is_free;

	public int is_online;
	
	public ArrayList<String> wait_copy;
	
	public long pk_avaliable;

	/**
	 * Prints only seconds, limit, is_free and is_online.
	 */
	@Override
	public String toString() {
		return "RemainChatTime [seconds=" + seconds + ", limit=" + limit
				+ ", is_free=" + is_free + ", is_online=" + is_online + "]";
	}
}
