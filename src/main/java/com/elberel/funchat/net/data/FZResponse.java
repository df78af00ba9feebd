/*
 * Generic envelope for a server reply, holding a status code, a message and a payload of type T;
 * the constants name known status values.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class FZResponse<T> implements Serializable {
	/** io 错误、请求服务器错误 */
	public static final int STATUS_FAIL = 0;

	/** 请求成功 */
	public static final int STATUS_SUCCESS = 1;

	/** 没有课程 */
	public static final int STATUS_NO_CLASS = 2;

	/** 帐号在别处远程登录 */
	public static final int STATUS_403 = 403;
	
	/** 目标下线 */
	public static final int STATUS_OFFLINE = 404;

	public int status;

	public String msg;

	public T data;
}
