/*
 * Upload response carrying only the stored audio file's address.
 */
package com.elberel.funchat.net.data;

public class UploadAudioRes {
	/**
	 * 音频地址
	 */
	public String audio_url;
}
