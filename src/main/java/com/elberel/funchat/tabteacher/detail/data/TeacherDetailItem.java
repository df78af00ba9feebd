/*
 * Adds the detail page's fields to the teacher list item: video and cover, four text sections,
 * photos, languages, notice and collect flags, and a comment count. Public fields hold the
 * teacher's user id, VIP price, a linked course and one page of comments. Apart from getPhotoNum
 * it is a plain mutable bean. toString puts the parent's toString first and leaves out the text
 * sections, the languages and the comment page.
 */
package com.elberel.funchat.tabteacher.detail.data;

import com.elberel.funchat.net.data.Language;
import com.elberel.funchat.net.data.TeacherComment;
import com.elberel.funchat.tabteacher.TeacherItem;

import java.util.List;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

/**
 * 老师详情: 列表项的字段加上详情页的字段
 */
public class TeacherDetailItem extends TeacherItem {

    /**
     * Pins the serialization version, so adding fields does not by itself change it for Java
     * serialization.
     */
    private final static long serialVersionUID = 1L;

    private String videoUrl;// 演示视频
    private String video_pic;// 视频封面
    private String introduction;// 教学经验
    private String interest;// 兴趣爱好
    private String experience;// 教育经历
    private String profile;// 个人简介
    private List<String> pics;// 照片
    private List<Language> language;// 语言
    private boolean isNotice;// 上线提醒
    private boolean isCollected;// 是否收藏
    /**
     * A count held apart from teacherCommentPageDate; nothing here keeps the two in step.
     */
    private long comments;// 评论数量

    /**
     * The public fields have no setters and are written directly. Only vip_price also has a
     * getter.
     */
    public int tchUcId;
    /**
     * Defaults to 0 when never set. getVipPrice returns this same field.
     */
    public float vip_price;
    public FZOrgCourse lesson;
    public FZPageDate<TeacherComment> teacherCommentPageDate;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    /** 照片数量(不含头像) */
    public int getPhotoNum() {
        // A null list counts as 0 photos, so callers need no null check. For example, two URLs
        // give 2.
        return pics == null ? 0 : pics.size();
    }

    public List<Language> getLanguage() {
        return language;
    }

    public void setLanguage(List<Language> language) {
        this.language = language;
    }

    /**
     * The getter is named getIsNotice rather than isNotice, while the collect flag uses
     * isCollected.
     */
    public boolean getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public float getVipPrice() {
        return vip_price;
    }

    @Override
    public String toString() {
        // Prints each list as its own toString and the course through lesson's toString, so a null
        // prints as "null".
        return "TeacherDetailItem{" + super.toString()
                + ", videoUrl='" + videoUrl + '\''
                + ", video_pic='" + video_pic + '\''
                + ", pics=" + pics
                + ", isNotice=" + isNotice
                + ", isCollected=" + isCollected
                + ", comments=" + comments
                + ", tchUcId=" + tchUcId
                + ", vip_price=" + vip_price
                + ", lesson=" + lesson
                + '}';
    }
}
