/*
 * Holds one course comment with its author, teacher and lesson; isVip treats only is_vip equal to
 * 1 as true.
 */
package com.elberel.funchat.net.data;

public class CourseComment{

	public int uid;

	public int is_vip;

	public String lesson_sort;

	public String nickname;

	public long create_time;

	public String tch_name;

	public String avatar;

	public String content;

	public int lessonId;


	public boolean isVip() {
		return is_vip == 1;
	}

}
