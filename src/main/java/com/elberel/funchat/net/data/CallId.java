/*
 * Carries one call id as a long.
 */
package com.elberel.funchat.net.data;

public class CallId {

	public long cid;
}
