/*
 * Carries one advert's link, picture link and title, which toString joins as comma-separated name
 * and value pairs.
 */
package com.elberel.funchat.net.data;

public class AdvertiseInfo{
	public String url;

	public String pic_url;

	public String title;
	
	@Override
	public String toString() {
		return "url:"+url+",pic_url:"+pic_url+",title:"+title;
	}
}
