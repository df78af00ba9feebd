/*
 * Holds one call-log entry as a serializable bean: who was on the call, how long and when it ran,
 * its cost, review and favourite state, recording links and homework previews. It also carries
 * list-display flags such as selection, expansion and playback state. Fields are set and read
 * through plain accessors. Equality and hashing rest on callId alone, so collections treat entries
 * with the same callId as one.
 */
package com.elberel.funchat.tabmine.chatlog.data;

import java.io.Serializable;

public class ChatLogItem implements Serializable {
	
	private String	nickName;			// 昵称
	/**
	 * chattime and createTime are kept as raw longs; no unit conversion happens in this class.
	 */
	private long	chattime;			// 通话时长
	private long	createTime;			// 通话创建时间
	/**
	 * Cost is kept as text, so no arithmetic or formatting is applied to it here.
	 */
	private String	cost;				// 花费
	private String	picUrl;				// 头像地址
	private int		tId;				// TID
	private long	id;					// id
	private int		sex;				// 性别
	private String	comment;			// 评论正文
	private int		callId;
	private boolean	isCollected;		// 是否已经收藏了这条通话
	private boolean	isComment;			// 是否已经点评了这条通话
	/**
	 * These flags, through isPrepareRecord, start as false in every new instance and change only
	 * through their setters.
	 */
	private boolean	isSelected=false;	// 是否选中
	private boolean	isLocalRecord=false;	// 是否是本地录音
	private boolean	isPlayingRecord=false;	// 是否正在播放录音
	private boolean isPrepareRecord = false; // 录音缓冲
	private String	audio_url;			// 录音链接
	private int		file_sum;			// 作业数量
	/**
	 * The array reference is stored and returned as given; setFilePrev does not copy it, so later
	 * changes to the caller's array show up here.
	 */
	private String[] file_prev;			// 作业缩略图
	private String my_comment; 			// 用户的点评
	private String title; 				// 标题
	/**
	 * Stays null until setAudioLocalPath is called; getAudioLocalPathath returns it unchanged, so
	 * callers must handle null.
	 */
	private String audio_local_path = null; //本地录音路径
	private boolean isCurRecord;		// 所在需要播放的录音
	/**
	 * Public with no accessor, so other code reads and writes it directly; false on creation.
	 */
	public boolean isExpanded=false;

	public String getMyComment() {
		return my_comment;
	}

	public void setMyComment(String my_comment) {
		this.my_comment = my_comment;
	}

	public String getAudioUrl() {
		return audio_url;
	}

	public void setAudioUrl(String audio_url) {
		this.audio_url = audio_url;
	}
	
	public String[] getFilePrev() {
		return file_prev;
	}

	public void setFilePrev(String[] file_prev) {
		this.file_prev = file_prev;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFile_sum() {
		return file_sum;
	}

	public void setFile_sum(int file_sum) {
		this.file_sum = file_sum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getChattime() {
		return chattime;
	}

	public void setChattime(long chattime) {
		this.chattime = chattime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int gettId() {
		return tId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}
	
	public void setComment(String mComment) {
		this.comment = mComment;
	}

	public String getComment() {
		return comment;
	}
	

	public boolean isCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setIsComment(boolean isComment) {
		this.isComment = isComment;
	}
	
	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}
	
	
	public boolean isLocalRecord() {
		return isLocalRecord;
	}

	public void setIsLocalRecord(boolean isLocalRecord) {
		this.isLocalRecord = isLocalRecord;
	}

	public boolean isPlayingRecord() {
		return isPlayingRecord;
	}

	public void setIsPlayingRecord(boolean isPlayingRecord) {
		this.isPlayingRecord = isPlayingRecord;
	}

	public boolean isPrepareRecord() {
		return isPrepareRecord;
	}

	public void setIsPrepareRecord(boolean isPrepareRecord) {
		this.isPrepareRecord = isPrepareRecord;
	}

	public String getAudioLocalPathath() {
		return audio_local_path;
	}

	public void setAudioLocalPath(String audio_local_path) {
		this.audio_local_path = audio_local_path;
	}

	public boolean isCurRecord() {
		return isCurRecord;
	}

	public void setIsCurRecord(boolean isCurRecord) {
		this.isCurRecord = isCurRecord;
	}

	public ChatLogItem() {
	}

	@Override
	public String toString() {
		// Only some fields appear: title, audio, homework, user comment and playback fields are
		// left out. chattime is printed inside quotes even though it is a number.
		return "ChatLogItem{nickName='" + nickName + '\'' + ", chattime='"
				+ chattime + '\'' + ", createTime=" + createTime + ", cost='"
				+ cost + '\'' + ", picUrl='" + picUrl + '\'' + ", tId=" + tId
				+ ", id=" + id + ", sex=" + sex +", isSelected=" + isSelected+", comment='" + comment + '\'' + ", isComment=" + isComment+", isCollected=" + isCollected+", callId=" + callId +'}';
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two entries are equal when their callIds match, whatever their other fields; for
		// example, two items with callId 42 but different nickName are equal.
		ChatLogItem other=(ChatLogItem)obj;
		return (this.getCallId()==other.getCallId());
	}

	@Override
	public int hashCode() {
		// Returns callId itself, which matches equals: entries that are equal by callId always
		// share a hash, so a HashSet keeps only one item per callId.
		return callId;
	}
}
