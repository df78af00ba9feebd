/*
 * Carries a full course page: course fields, prices, a list of lessons, a page of CourseComment
 * reviews and share data. The nested Lesson is Serializable while the outer class is not, so a
 * single Lesson can be passed on its own. getVipPrice and getValidityDay simply return vip_price
 * and days.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;
import java.util.List;

import refactor.service.net.FZPageDate;

public class CourseInfoDetail {

	public int course_id;

	public String pic;

	public String statistic;

	public String title;

	public String title_en;

	public float vip_price;

	public String description;

	public String level;

	public String type;

	public String price;
	
	public int pk_id;
	
	public int is_buy;
	
	public int is_pay;
	
	public int days;
	
	public String amount;

	public List<Lesson> lessons;

	public FZPageDate<CourseComment> reviews;

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;

	public float getVipPrice() {
		return vip_price;
	}

	public int getValidityDay() {
		return days;
	}

	public static class Lesson implements Serializable {

		public int lid;

		public String title;

		public int sort;

		public int course_time;//单节课的时长

		public int study_status;//学习状态1已完成 0未完成

		/**
		 * Prints study_status under the label is_study.
		 */
		@Override
		public String toString() {
			return "Lesson{" +
					"lid=" + lid +
					", title='" + title + '\'' +
					", sort=" + sort +
					", course_time=" + course_time +
					", is_study=" + study_status +
					'}';
		}
	}

	/**
	 * Leaves out vip_price, price, pk_id, is_buy, is_pay, days and amount, and prints lessons and
	 * reviews through their own toString.
	 */
	@Override
	public String toString() {
		return "CourseInfoDetail{" +
				"course_id=" + course_id +
				", pic='" + pic + '\'' +
				", statistic='" + statistic + '\'' +
				", title='" + title + '\'' +
				", title_en='" + title_en + '\'' +
				", description='" + description + '\'' +
				", level='" + level + '\'' +
				", type='" + type + '\'' +
				", lessons=" + lessons +
				", reviews=" + reviews +
				", share_title='" + share_title + '\'' +
				", share_content='" + share_content + '\'' +
				", share_pic='" + share_pic + '\'' +
				", share_url='" + share_url + '\'' +
				'}';
	}
}
