/*
 * Describes a course offer: a title, an is_sys flag, a pk_id and a nested Package with prices and
 * durations. Only the nested Package implements Serializable; the outer class does not.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class BuyCourseInfo {

	public String title;

	public int is_sys;

	public Package packagedetail;
	
	public int pk_id;

	public static class Package implements Serializable {

		public String desc;

		public String price;

		public String o_price;
		
		public int minutes;
		
		public int total_minutes;
		
		public String nums_str;
		
		public int days;
		
		public float vip_price;
		
		

		/**
		 * Prints nums_str under the label nums and leaves out minutes, days and vip_price.
		 */
		@Override
		public String toString() {
			return "Package{" + "desc='" + desc + '\'' + ", price='" + price
					+ '\'' + ", o_price='" + o_price + '\'' + ", nums="
					+ nums_str + ", total_minutes=" + total_minutes + '}';
		}
	}

	@Override
	public String toString() {
		return "BuyCourseInfo{" + "title='" + title + '\'' + ", is_sys="
				+ is_sys + ", packageDetail=" + packagedetail + '}';
	}
}
