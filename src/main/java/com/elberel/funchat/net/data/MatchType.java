/*
 * Describes one match option with names, picture, level id and price fields.
 */
package com.elberel.funchat.net.data;

public class MatchType {
	
	public String name;
	
	public String name_en;
	
	public String pic;
	
	public String price;
	
	public int level_id; 
	
	public String price_str;
}
