/*
 * Describes one course in a list as public fields, with int flags for hot, system, bought, paid
 * and expired states, a remaining lesson count, an expiry time and a learning percentage.
 */
package com.elberel.funchat.net.data;

public class CourseInfo {

	public int course_id;

	public String pic;

	public String statistic;

	public String title;

	public String level;

	public String title_en;

	public int learn_percent;

	public int is_hot;

	public int is_sys;

	public int pid;

	public int is_buy;

	public int is_pay;

	public int is_expire;

	public int remain_lesson_num;

	public long expire_time;

	@Override
	public String toString() {
		return "CourseInfo{" +
				"course_id=" + course_id +
				", pic='" + pic + '\'' +
				", statistic='" + statistic + '\'' +
				", title='" + title + '\'' +
				", level='" + level + '\'' +
				", title_en='" + title_en + '\'' +
				", learn_percent=" + learn_percent +
				", is_hot=" + is_hot +
				", is_sys=" + is_sys +
				", pid=" + pid +
				", is_buy=" + is_buy +
				", is_pay=" + is_pay +
				", is_expire=" + is_expire +
				", remain_lesson_num=" + remain_lesson_num +
				", expire_time=" + expire_time +
				'}';
	}

	/**
	 * Only an exact 100 counts as complete; 99, or any value above 100, returns false.
	 */
	public boolean isComplete() {
		return learn_percent == 100;
	}

}
