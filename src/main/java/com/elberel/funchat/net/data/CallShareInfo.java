/*
 * Carries the title, content, picture and link used to share a call.
 */
package com.elberel.funchat.net.data;

public class CallShareInfo {

	public String share_title;

	public String share_content;

	public String share_pic;

	public String share_url;

}
