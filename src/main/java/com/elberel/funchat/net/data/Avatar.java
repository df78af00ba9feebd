/*
 * Holds two image paths for an avatar, a base image and a thumbnail; the getters and setters read
 * and write the same public fields directly.
 */
package com.elberel.funchat.net.data;

public class Avatar {
	public String base_img;

	public String thumb_img;

	public String getBase_img() {
		return base_img;
	}

	public void setBase_img(String base_img) {
		this.base_img = base_img;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
}
