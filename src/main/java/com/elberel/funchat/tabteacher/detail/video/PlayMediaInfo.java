/*
 * Pairs a video URL with a preview image URL in one Serializable object; the no-argument
 * constructor leaves both fields null.
 */
package com.elberel.funchat.tabteacher.detail.video;

import java.io.Serializable;

public class PlayMediaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String videoUrl;
	public String imageUrl;
	public PlayMediaInfo(){
		
	}
	public PlayMediaInfo(String videoUrl, String image){
		this.videoUrl = videoUrl;
		this.imageUrl = image;
	}
}
