/*
 * Extends the basic teacher record with detail data: experience, education, interests, a demo
 * video, photos, languages, collect and notice flags, a VIP price, one FZOrgCourse and a
 * FZPageDate of TeacherComment entries.
 */
package com.elberel.funchat.net.data;

import java.util.List;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

public class TeacherDetail extends TeacherlInfo {
	public static final int COLLECT_FALSE = 0;
	public static final int COLLECT_TRUE = 1;

	public static final int NOTICE_FALSE = 0;
	public static final int NOTICE_TRUE = 1;
	// 教学经验
	public String teach_experience;
	// 教育经历
	public String education;
	// 兴趣爱好
	public String interest;
	// 演示视频
	public String video;
	// 视频封面
	public String video_pic;
	// 照片
	public List<String> pics;
	// 个人简介
	public String profile;
	// 语言
	public List<Language> language;
	public int is_collect;
	public long comments;// 评论数量
    public int is_notice;
	public int tch_uc_id;
    public float vip_price;

	public FZOrgCourse lesson;
	// 评论
	public FZPageDate<TeacherComment> tch_comments;

	@Override
	public String toString() {
		// Prints only fields declared in this class and does not call super.toString, so inherited
		// teacher fields such as id and nickname are absent from the output.
		return "TeacherDetail{" +
				"is_notice=" + is_notice +
				", teach_experience='" + teach_experience + '\'' +
				", education='" + education + '\'' +
				", interest='" + interest + '\'' +
				", video='" + video + '\'' +
				", video_pic='" + video_pic + '\'' +
				", pics=" + pics +
				", profile='" + profile + '\'' +
				", language=" + language +
				", is_collect=" + is_collect +
				", comments=" + comments +
				", tch_comments=" + tch_comments +
				", tch_uc_id='" + tch_uc_id + '\'' +
				'}';
	}
}
