/*
 * Carries the server's time as a long in server_time.
 */
package com.elberel.funchat.net.data;

public class CommonData {
	public long server_time;
}
