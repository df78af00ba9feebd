/*
 * Payload of a praise push; the receiver converts create_time to milliseconds before storing.
 */
package com.elberel.funchat.push.data;

public class Praise {
	
	public final static int TYPE_PRE_MSG = 11;
	
	public int content_type;
	public String url;
	public String desc;
	public String pic_url;
	public long create_time;
	public String content;
	

}
