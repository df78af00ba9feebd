/*
 * Gathers login request inputs: account, password, code, mobile and device token.
 */
package com.elberel.funchat.net.data;

public class LoginInputParam {
	
	public String account;
	
	public String password;
	
	public String code;
	
	public String mobile;
	
	public String devicetoken;
	
}
