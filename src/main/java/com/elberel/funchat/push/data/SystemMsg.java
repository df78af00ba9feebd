/*
 * Payload of a type-8 system push. content_type 1 yields a text row, any other value a picture
 * row, and content becomes the row's title.
 */
package com.elberel.funchat.push.data;

public class SystemMsg {
	
	public final static int TYPE_SYS_MSG = 8;
	
	public int content_type;
	public String url;
	public String desc;
	public String pic_url;
	public long create_time;
	public String content;
	@Override
	public String toString() {
		return "SystemMsg{" +
				"content='" + content + '\'' +
				", create_time=" + create_time +
				", url='" + url + '\'' +
				", content_type=" + content_type +
				", desc='" + desc + '\'' +
				", pic_url='" + pic_url + '\'' +
				'}';
	}
}
