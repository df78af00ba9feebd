/*
 * Holds one message row, which xUtils maps to the "MessageDb" table through the field annotations,
 * with the string id as primary key. The helper interfaces in this package store and return these
 * objects, and the list queries page through them by createTime. The STATE_, STYLE_ and TYPE_
 * constants give the values meant for the state, style and type columns. The setters only assign,
 * so any int can reach those columns.
 */
package com.elberel.funchat.database.msg;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

/**
 * 新消息通知
 * @title MessageDb.java
 */
@Table(name = "MessageDb")
public class MessageDb implements Serializable {
	/**
	 * Fixed version number for Java serialization. Changing it makes instances serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 21L;
	
	//=======================message type start===============================================

	/**状态值， 1：编辑，2：发送中，3：发送成功， 4：发送失败，5:下载中，6：已接收，7：下载失败，8：通话中，9：挂断，10：未接听*/
	/**编辑*/		public static final int STATE_EDIT				= 1;
	
	/**发送中*/		public static final int STATE_SENDING			= 2;
	
	/**发送成功*/	public static final int STATE_SEND_OK			= 3;
	
	/**发送失败*/	public static final int STATE_SEND_FAIL			= 4;
	
	/**下载中*/		public static final int STATE_DOWNLOADING		= 5;
	
	/**接收*/		public static final int STATE_RECEIVED			= 6;
	
	/**下载失败*/	public static final int STATE_DOWNLOAD_FAIL		= 7;
	
	/**通话中*/		public static final int STATE_ON_CALL			= 8;
	
	/**挂断*/		public static final int STATE_CALL_END			= 9;
	
	/**未接听*/		public static final int STATE_CALL_MISS			= 10;	
	
	//=======================message style===============================================
	/**文本*/		public static final int STYLE_TXT				= 1;
	
	/**图片*/		public static final int STYLE_PIC				= 2;
	
	/**视频通话*/	public static final int STYLE_VIDEO_CALL		= 3;
	
	
	//======================message second type===============================================
	/**上线通知*/	public static final int TYPE_ONLINE_NOTICE		= 0;	
	
	/**系统消息*/	public static final int TYPE_SYSTEM				= 1;	
	
	/**用户消息，(用户包含，助手，教练)*/	public static final int TYPE_USER	= 2;	
	
	
	/** id */
	@Id
	@NotNull
	@Unique
	@Column(column = "id")
	private String id;
	
	/**自己id,*/
	@Column(column = "uid")
	private int selfUid;
	
	/**对方id*/
	@Column(column = "tid")
	private int peerUid;

	/**目标id*/
	@Column(column = "toId")
	private String toId;

	/**发起方*/
	@Column(column = "fromId")
	private String fromId;
	
	/**发起方昵称（如有）*/
	@Column(column = "fromNickName")
	private String fromNickName;
	
	/**目标方昵称（如有）*/
	@Column(column = "toNickName")
	private String toNickName;
	
	/**发送消息类型（同时也用于界面获取列表刷新数据显示）*/
	@Column(column = "type")
	private int type = -1;

	/**根据发送消息类型会出现不同消息样式*/
	@Column(column = "style")
	private int style;
	
	/**消息标题*/
	@Column(column = "title")
	private String title;
	
	/**消息内容*/
	@Column(column = "content")
	private String content;
	
	/**本地缩略图路径*/
	@Column(column = "localThumbPicPath")
	private String localThumbPicPath;
	
	/**本地数据文件路径*/
	@Column(column = "localFilePath")
	private String localFilePath;
	
	/**消息文件下载地址*/
	@Column(column = "fileUrl")
	private String fileUrl;
	
	/**文件缩略图下载地址*/
	@Column(column = "thumbPicUrl")
	private String thumbPicUrl;
		
	/**创建时间*/
	@Column(column = "createTime")
	private long createTime;

	/**状态值， 1：编辑，2：发送中，3：发送成功， 4：发送失败，5:下载中，6：已接收，7：下载失败，8：通话中，9：挂断，10：未接听*/
	@Column(column = "state")
	private int state;
	
	/**发送方头像*/
	@Column(column = "avatarUrl")
	private String avatarUrl;
	
	/**是否读取*/
	@Column(column = "isReaded")
	private boolean isReaded;
	
	/**
	 * Boolean column that defaults to false until setIsSendMsg is called. Its accessors are
	 * isSendMsg() and setIsSendMsg(), unlike the isReaded()/setReaded() pair.
	 */
	@Column(column = "isSendMsg")
	private boolean isSendMsg;	
	
	/**
	 * Int column that defaults to 0. setProgress stores whatever value it is given, with no
	 * bounds.
	 */
	@Column(column = "progress")
	private int progress;
	
	/**对方头像*/
	@Column(column = "toAvatarUrl")
	private String toAvatarUrl;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * createTime is stored as a long. The list helpers pass it as an upper time bound, and
	 * getUserMessageList documents 0 as meaning "now", so rows need a real time here to sort and
	 * page correctly.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSelfUid() {
		return selfUid;
	}

	/**
	 * selfUid is the logged-in user's id. The helper queries select rows by it, so an unset value
	 * (0) separates a row from that user's data.
	 */
	public void setSelfUid(int selfUid) {
		this.selfUid = selfUid;
	}

	public int getPeerUid() {
		return peerUid;
	}

	/**
	 * peerUid maps to column "tid", and the user-message helpers filter a conversation by a tType
	 * argument. This value defaults to 0 when unset.
	 */
	public void setPeerUid(int peerUid) {
		this.peerUid = peerUid;
	}

	/**是否已经读过了*/
	public boolean isReaded() {
		return isReaded;
	}

	/**
	 * The flag defaults to false, so a newly built message starts unread until this is called with
	 * true.
	 */
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	/**
	 * type starts at -1, not 0. A message saved without calling this is stored with -1, which is
	 * none of TYPE_ONLINE_NOTICE (0), TYPE_SYSTEM (1) or TYPE_USER (2).
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**获取消息数据类型*/
	public int getType() {
		return type;
	}
	
	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Expected values are STYLE_TXT (1), STYLE_PIC (2) or STYLE_VIDEO_CALL (3). An unset style
	 * stays 0 and matches none of them.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbPicUrl() {
		return thumbPicUrl;
	}

	public void setThumbPicUrl(String thumbPicUrl) {
		this.thumbPicUrl = thumbPicUrl;
	}

	public int getState() {
		return state;
	}

	/**
	 * No check is made against STATE_EDIT (1) through STATE_CALL_MISS (10). For example,
	 * setState(11) stores 11 unchanged.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}
	
    public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
	
	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
	
	public boolean isSendMsg() {
		return isSendMsg;
	}

	/**
	 * Only assigns the field. Nothing is written to the database until a helper saves this object.
	 */
	public void setIsSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getLocalThumbPicPath() {
		return localThumbPicPath;
	}

	public void setLocalThumbPicPath(String localThumbPicPath) {
		this.localThumbPicPath = localThumbPicPath;
	}
	
	public String getToAvatarUrl() {
		return toAvatarUrl;
	}

	public void setToAvatarUrl(String toAvatarUrl) {
		this.toAvatarUrl = toAvatarUrl;
	}

	/**
	 * Builds a string from every persisted field in declaration order, with string fields wrapped
	 * in single quotes. A null string field appears as 'null', and message content and local file
	 * paths are included verbatim.
	 */
	@Override
	public String toString() {
		return "MessageDb{id='" + id + "', selfUid=" + selfUid + ", peerUid="
				+ peerUid + ", toId='" + toId + "', fromId='" + fromId
				+ "', fromNickName='" + fromNickName + "', toNickName='"
				+ toNickName + "', type=" + type + ", style=" + style
				+ ", title='" + title + "', content='" + content
				+ "', localThumbPicPath='" + localThumbPicPath
				+ "', localFilePath='" + localFilePath + "', fileUrl='" + fileUrl
				+ "', thumbPicUrl='" + thumbPicUrl + "', createTime=" + createTime
				+ ", state=" + state + ", avatarUrl='" + avatarUrl
				+ "', isReaded=" + isReaded + ", isSendMsg=" + isSendMsg
				+ ", progress=" + progress + ", toAvatarUrl='" + toAvatarUrl
				+ "'}";
	}
	
}
