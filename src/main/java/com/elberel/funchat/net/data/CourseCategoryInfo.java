/*
 * Describes one course category: its id, its name and two image links, one plain and one for the
 * selected state.
 */
package com.elberel.funchat.net.data;

public class CourseCategoryInfo{

	public int cat_id;

	public String name;

	public String pic;

	public String select_pic;

	@Override
	public String toString() {
		return "CourseCategoryInfo{" +
				"cat_id=" + cat_id +
				", name='" + name + '\'' +
				", pic='" + pic + '\'' +
				", select_pic='" + select_pic + '\'' +
				'}';
	}
}
