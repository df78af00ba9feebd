/*
 * Describes an app version as public fields; it is Serializable with a fixed serialVersionUID, so
 * an instance can be stored or passed whole.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	public int versioncode;

	public String version;

	public String download;

	public String info;
	
	public int keyupdate;
}
