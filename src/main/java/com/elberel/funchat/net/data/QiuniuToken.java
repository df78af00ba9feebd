/*
 * Carries three upload token strings; toString shows file_token and picture_token but not
 * upload_msgtoken.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class QiuniuToken implements Serializable {

	public String upload_msgtoken;


	public String file_token;

	public String picture_token;

	@Override
	public String toString() {
		return "QiuniuToken{" + "file_token='" + file_token + '\''
				+ ", picture_token='" + picture_token + '\'' + '}';
	}
}
