/*
 * Conversation summary row, mapped to the MessageGroupDb table through xUtils DbUtils annotations
 * and keyed by own uid plus peer id as built in MessageGroupDbFactory. It keeps the latest
 * message's id, time, content, style, state and image, copied from a MessageDb. Its STYLE_ and
 * STATE_ constants are also used for the style and state of MessageDb rows.
 */
package com.elberel.funchat.database.msg;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

/**
 * 消息会话存储表。
 * title:与此会话相关的名称
 * tid:与此会话相关的对方ID
 * type:消息的类型(0:在线通知，1:系统消息,2:用户消息)
 */
@Table(name = "MessageGroupDb")
public class MessageGroupDb  implements Serializable{
	/**
	 * Version number that Java serialization checks when reading a stored or passed instance back.
	 */
	private static final long serialVersionUID = 21L;
	
	public static final int TYPE_ONLINE_NOTICE = 0;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_USER = 2;
	
	/**
	 * String primary key, declared unique and not null. MessageGroupDbFactory builds it as own uid
	 * + "t" + peer id, e.g. 12 and 67 give "12t67".
	 */
	@Column(column = "id")
	@Id
    @NotNull
    @Unique
	private String id;
	@Column(column = "uid")
	private int uid;//本人uid
	/**
	 * For notice conversations this holds the fixed peer ids from MessageDbFactory: -1 system, -2
	 * pre, -3 praise.
	 */
	@Column(column = "tid")
	private int tid;//对方uid
	@Column(column = "type")
	private int type;//标识此消息是用户消息还是系统通知
	@Column(column = "title")
	private String title;
	/**
	 * Creation time of the latest message in milliseconds, taken from MessageDb.createTime.
	 */
	@Column(column = "recentMsgTime")
	private long recentMsgTime;
	@Column(column = "recentMsgContent")
	private String recentMsgContent;//最近一条的消息记录，用来展示
	/**
	 * Id of the latest MessageDb in this conversation.
	 */
	@Column(column = "recentMsgId")
	private String recentMsgId;
	
	public static final int STYLE_TXT = 1;
	public static final int STYLE_PIC = 2;
	public static final int STYLE_VIDEO_CALL = 3;
	@Column(column = "recentMsgStyle")
	private int recentMsgStyle;//当前最近消息记录的style。1代表文字，2代表图片，3代表视频通话
	/**
	 * Avatar URL of the peer, chosen from the latest message: toAvatarUrl when it was sent,
	 * avatarUrl when it was received.
	 */
	@Column(column = "recentMsgImg")
	private String recentMsgImg;
	@Column(column = "recentMsgState")
	private int recentMsgState;//当前最近一条消息的状态
	
	/**
	 * Holds the latest message's state. The values are not declared in numeric order, and 8 to 10
	 * are the only states accepted for video-call rows.
	 */
	public static final int STATE_SENDING = 2;//发送中
	public static final int STATE_SEND_OK = 3;//发送成功
	public static final int STATE_SEND_FAIL = 4;//发送失败
	public static final int STATE_RECEIVED = 6;//已收到
	public static final int STATE_EDIT = 1;//编辑状态
	public static final int STATE_DOWNLOADING = 5;//正在下载中
	public static final int STATE_DOWNLOAD_FAIL = 7;//文件下载失败
	public static final int STATE_ON_CALL = 8;//通话中
	public static final int STATE_CALL_END = 9;//通话已结束
	public static final int STATE_CALL_MISS = 10;//对方未接听
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getRecentMsgTime() {
		return recentMsgTime;
	}
	public void setRecentMsgTime(long recentMsgTime) {
		this.recentMsgTime = recentMsgTime;
	}
	public String getRecentMsgContent() {
		return recentMsgContent;
	}
	public void setRecentMsgContent(String recentMsgContent) {
		this.recentMsgContent = recentMsgContent;
	}
	public String getRecentMsgId() {
		return recentMsgId;
	}
	public void setRecentMsgId(String recentMsgId) {
		this.recentMsgId = recentMsgId;
	}
	public int getRecentMsgStyle() {
		return recentMsgStyle;
	}
	public void setRecentMsgStyle(int recentMsgStyle) {
		this.recentMsgStyle = recentMsgStyle;
	}
	public String getRecentMsgImg() {
		return recentMsgImg;
	}
	public void setRecentMsgImg(String recentMsgImg) {
		this.recentMsgImg = recentMsgImg;
	}
	public int getRecentMsgState() {
		return recentMsgState;
	}
	public void setRecentMsgState(int recentMsgState) {
		this.recentMsgState = recentMsgState;
	}
	
	/**
	 * Used in debug logs. recentMsgState is printed in quotes although it is an int.
	 */
	@Override
	public String toString() {
		return "MessageGroupDb{" +
				"id='" + id + '\'' +
				", uid=" + uid +
				", tid=" + tid +
				", type=" + type +
				", title='" + title + '\'' +
				", recentMsgTime=" + recentMsgTime +
				", recentMsgContent='" + recentMsgContent + '\'' +
				", recentMsgId='" + recentMsgId + '\'' +
				", recentMsgStyle=" + recentMsgStyle +
				", recentMsgImg='" + recentMsgImg + '\'' +
				", recentMsgState='" + recentMsgState + '\'' + '}';
	}
}
