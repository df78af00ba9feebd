/*
 * String-only holder for signing data: account type, SDK app id, an expiry and a tls value, plus a
 * cyvabex set of tls, identifier and expiry; toString prints all seven.
 */
package com.elberel.funchat.net.data;

public class TxSign {
	public String account_type;
	public String sdk_appid;
	public String expire;
	public String tls;
	public String cyvabex_tls;
	/**
	 * cyvabex id
	 */
	public String cyvabex_identifier;
	/**
	 * cyvabex 过期时间
	 */
	public String cyvabex_expire;

	@Override
	public String toString() {
		return "TxSign{" +
				"account_type='" + account_type + '\'' +
				", sdk_appid='" + sdk_appid + '\'' +
				", expire='" + expire + '\'' +
				", tls='" + tls + '\'' +
				", cyvabex_tls='" + cyvabex_tls + '\'' +
				", cyvabex_identifier='" + cyvabex_identifier + '\'' +
				", cyvabex_expire='" + cyvabex_expire + '\'' +
				'}';
	}
}
