/*
 * Describes a course section by id, picture and name; it is Serializable with a fixed
 * serialVersionUID, and toString shows all three fields.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class CourseSectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String pic;

	public String name;

	@Override
	public String toString() {
		return "CourseSectionInfo{" +
				"id=" + id +
				", pic='" + pic + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
