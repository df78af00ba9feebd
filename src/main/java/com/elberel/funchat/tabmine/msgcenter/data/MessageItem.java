/*
 * A mutable bean for one message-centre row. The stored message fields sit beside the list-only
 * selected flag. toString includes selected but leaves out content and imgUrl.
 */
package com.elberel.funchat.tabmine.msgcenter.data;

/**
 * 消息中心列表的一项，由MessageDb转换而来（MessageDataHelper）。selected marks the item in the
 * list's edit mode; MsgDbHelper.deleteSelectedMsgs deletes only selected items, by msgId.
 */
public class MessageItem {
    private String msgId;
    private String title;
    private String content;
    /** 头像地址 */
    private String imgUrl;
    /**
     * Stored as a raw long with no unit fixed here; the value goes unchanged from setter to getter
     * to toString.
     */
    private long createTime;
    /**
     * Defaults to false, so an item built without setReaded counts as unread.
     */
    private boolean readed;
    /** 对方（教师）id */
    private int tchId;
    /**
     * Not part of the stored message and defaults to false, so every newly built item starts
     * unselected until setSelected(true) is called.
     */
    private boolean selected;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public int getTchId() {
        return tchId;
    }

    public void setTchId(int tchId) {
        this.tchId = tchId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MessageItem{msgId='" + msgId + "', title='" + title + "', createTime=" + createTime
                + ", readed=" + readed + ", tchId=" + tchId + ", selected=" + selected + "}";
    }
}
