/*
 * Describes one lesson in detail: id, titles, picture, sort order, file count, list and preview,
 * duration, share fields and a page of TeacherItem entries in tch_list. It implements
 * Serializable, but serializing an instance only works if the objects held in tch_list can be
 * serialized too.
 */
package com.elberel.funchat.net.data;

import com.elberel.funchat.tabteacher.TeacherItem;

import java.io.Serializable;

import refactor.service.net.FZPageDate;

public class LessonDetail implements Serializable {

	public int lid;

	public String title;

	public String pic;

	public int sort;
	
	/** <code>文件总数</code> */
	public int file_sum;
	
	public String file;
	
	public String title_en;
	
	/** <code>课程时长</code> */
	public int time;
	
	public String[] file_prev;

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;

	public FZPageDate<TeacherItem> tch_list;

	/**
	 * Leaves out file_prev and prints the fields in its own order rather than declaration order.
	 */
	@Override
	public String toString() {
		return "LessonDetail{" + "lid=" + lid + ", title='" + title + '\''
				+ ", title_en='" + title_en + '\'' + ", pic='" + pic + '\''
				+ ", file_sum=" + file_sum + ", sort=" + sort + ", file='"
				+ file + '\'' + ", time=" + time + ", share_title='"
				+ share_title + '\'' + ", share_content='" + share_content
				+ '\'' + ", share_pic='" + share_pic + '\'' + ", share_url='"
				+ share_url + '\'' + ", tch_list=" + tch_list + '}';
	}
}
