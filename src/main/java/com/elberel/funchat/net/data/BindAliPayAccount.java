package com.elberel.funchat.net.data;

/**
 * Holds only the bound Alipay account, as a string.
 */
public class BindAliPayAccount {
	public String with_account;
}
