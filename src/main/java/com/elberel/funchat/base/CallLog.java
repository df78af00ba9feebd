/*
 * Forwards both error and debug messages to BugTagsLog.d, so the two levels log identically.
 */
package com.elberel.funchat.base;

public class CallLog {
	public static void e(String TAG, String msg){
		BugTagsLog.d(TAG, msg);
	}
	
	public static void d(String TAG, String msg){
		BugTagsLog.d(TAG, msg);
	}
}
