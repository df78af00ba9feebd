/*
 * Describes one package: id, title, current and original price, minutes, validity, description,
 * remainder, expiry and two int flags.
 */
package com.elberel.funchat.net.data;

public class PackageDeal {
	public int pk_id;
	
	public String title;
	
	public String price;
	public String o_price;
	
	public long minutes;
	public String valid_time;
	public String desc;
	
	public long remainder;
	
	public String expire;

	public int is_new;
	public int is_top;
	
	public String nums_str;
	
	/**
	 * Prints every field except is_top.
	 */
	@Override
	public String toString() {
		return "PackageDeal{" +
				"pk_id=" + pk_id +
				", title='" + title + '\'' +
				", price='" + price + '\'' +
				", o_price='" + o_price + '\'' +
				", minutes=" + minutes +
				", valid_time='" + valid_time + '\'' +
				", desc='" + desc + '\'' +
				", remainder=" + remainder +
				", expire=" + expire +
				", is_new=" + is_new +
				", nums_str=" + nums_str +
				'}';
	}
}
