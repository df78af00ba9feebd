/*
 * Process-wide counter; each getCookie call pre-increments, so the first value is 1.
 */
package com.elberel.funchat.chat;

public class CookieMaker {
	private static long cookie=0;
	
	public static long getCookie(){
		return ++cookie;
	}
}
