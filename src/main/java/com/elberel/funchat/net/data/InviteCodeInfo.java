/*
 * Carries an invite code with its link, notice and price, plus the share title, content, picture
 * and link.
 */
package com.elberel.funchat.net.data;

public class InviteCodeInfo {

	public String invite_code;

	public String url;

	public String notice;

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;
	
	public String price;

}
