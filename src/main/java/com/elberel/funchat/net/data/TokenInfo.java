/*
 * Holds an access token and a refresh token, each with its own int expiry value.
 */
package com.elberel.funchat.net.data;

public class TokenInfo {
	/**
	 * token
	 */
	public String token;
	/**
	 * token的过期时间
	 */
	public int token_expire;
	/**
	 * 刷新token
	 */
	public String refresh_token;
	/**
	 * 刷新token的过期时间
	 */
	public int refresh_token_expire;
}
