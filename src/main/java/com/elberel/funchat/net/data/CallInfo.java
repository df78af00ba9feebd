/*
 * Holds the data for one call as public fields: pricing and minutes, star ratings, both sides'
 * evaluations, share text and links, and several int flags. The two helper methods turn the if_bag
 * and today_sign flags into booleans, treating only the value 1 as true.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class CallInfo implements Serializable {

	public int is_evaluated;

	public int cid;
	
	public int target;

	public String price;

	public String star;

	public long total_online;

	public String amount;

	public int minutes;

	public int pk_minutes;

	public int net_star;

	public int tech_star;

	public String student_evaluate;

	public String teacher_evaluate;

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;

	public int if_bag;

	public String alert;

	public int calls;

	public int today_sign;

	public String tch_country;
	
	public int today_times;
	
	public int is_collect;

	/**
	 * Any value other than 1, such as 0 or 2, gives false.
	 */
	public boolean isHasTreasureBox() {
		return if_bag == 1;
	}

	public boolean isSign() {
		return today_sign == 1;
	}

	@Override
	public String toString() {
		return "CallInfo [is_evaluated=" + is_evaluated + ", cid=" + cid
				+ ", price=" + price + ", star=" + star + ", total_online="
				+ total_online + ", amount=" + amount + ", minutes=" + minutes
				+ ", pk_minutes=" + pk_minutes + ", netStar=" + net_star
				+ ", techStar=" + tech_star + ", student_evaluate="
				+ student_evaluate + ", teacher_evaluate=" + teacher_evaluate
				+ ", share_title=" + share_title + ", share_content="
				+ share_content + ", share_pic=" + share_pic + ", share_url="
				+ share_url + "]";
	}
}
