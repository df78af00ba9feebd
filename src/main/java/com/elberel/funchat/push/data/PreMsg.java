/*
 * Payload of a type-11 push. The receiver builds a text row when content_type is 1, and a picture
 * row using pic_url otherwise.
 */
package com.elberel.funchat.push.data;

public class PreMsg {
	
	public final static int TYPE_PRE_MSG = 11;
	
	public int content_type;
	public String url;
	public String desc;
	public String pic_url;
	public long create_time;
	public String content;
	@Override
	public String toString() {
		return "PreMsg{" +
				"content='" + content + '\'' +
				", create_time=" + create_time +
				", url='" + url + '\'' +
				", content_type=" + content_type +
				", desc='" + desc + '\'' +
				", pic_url='" + pic_url + '\'' +
				'}';
	}
}
