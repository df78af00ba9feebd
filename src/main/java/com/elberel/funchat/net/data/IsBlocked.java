/*
 * Wraps a single int flag named is_blocked.
 */
package com.elberel.funchat.net.data;

public class IsBlocked {
	public int is_blocked;
}
