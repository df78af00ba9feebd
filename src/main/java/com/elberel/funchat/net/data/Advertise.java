package com.elberel.funchat.net.data;

/**
 * One banner of a list screen (user/getadvertise): the picture, its title and the link it opens.
 */
public class Advertise {
	public String url;

	public String title;

	public String pic;
}
