package com.elberel.funchat.chat;

/**
 * 聊天列表的一条，由MessageDb转换而来。
 * msgType: 1 收到的文字，2 发出的文字，3 收到的图片，4 发出的图片，5 通话记录，6 被屏蔽的提示。
 * msgState holds MessageDb's state codes (2 sending, 3 sent, 4 send failed, ...).
 */
public class MessageModel {
    private String msgId;
    private int msgType;
    private String picUrl;
    private String thumbPicUrl;
    private String picPath;
    private String thumbPicPath;
    private long createTime;
    private String avatarUrl;
    private String msgText;
    private int msgState;
    private boolean readed;
    private int progress;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setThumbPicUrl(String thumbPicUrl) {
        this.thumbPicUrl = thumbPicUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getThumbPicPath() {
        return thumbPicPath;
    }

    public void setThumbPicPath(String thumbPicPath) {
        this.thumbPicPath = thumbPicPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public int getMsgStatus() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
