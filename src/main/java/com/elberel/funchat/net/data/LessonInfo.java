/*
 * Describes one lesson with titles, picture, sort order, file fields, a course_time duration,
 * share fields and a page of TeacherlInfo entries; unlike LessonDetail it is not Serializable.
 */
package com.elberel.funchat.net.data;

import refactor.service.net.FZPageDate;

public class LessonInfo {

	public int lid;

	public String title;

	public String title_en;
	
	public String pic;

	public int sort;
	
	public String[] file_prev;
	
	public int file_sum;
	
	public String file;
	
	public int course_time;

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;

	public FZPageDate<TeacherlInfo> tch_list;

	/**
	 * Prints lid, title, pic, sort, the share fields and tch_list, and leaves out title_en, the
	 * file fields and course_time.
	 */
	@Override
	public String toString() {
		return "LessonDetail{" + "lid=" + lid + ", title='" + title + '\'' + ", pic='" + pic + '\''
                + ", sort=" + sort + ", share_title='" + share_title + '\'' + ", share_content='"
                + share_content + '\'' + ", share_pic='" + share_pic + '\'' + ", share_url='"
                + share_url + '\'' + ", tch_list=" + tch_list + '}';
	}
}
