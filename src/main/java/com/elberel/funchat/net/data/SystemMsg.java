/*
 * Plain holder for one system message, with public fields for type, text, creation time, title,
 * link and picture, plus int constants for content types and online states.
 */
package com.elberel.funchat.net.data;

public class SystemMsg {
    /**
     * The same three online-state values, 0, 1 and 2, are declared again in TeacherlInfo.
     */
    public static final int OLIEN_STATE_OFFLINE = 0;
    public static final int ONLINE_STATE_ONLIE = 1;
    public static final int ONLINE_STATE_BUSY = 2;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    public int content_type;
    public String content;
    public long create_time;
    public String title;
    public String url;
    public String pic;

    @Override
    public String toString() {
        return "SystemMsg{" +
                "content_type=" + content_type +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
