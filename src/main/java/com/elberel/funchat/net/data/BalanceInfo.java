/*
 * Wraps a single account value, kept as a string.
 */
package com.elberel.funchat.net.data;

public class BalanceInfo {
	public String account;

}
