/*
 * Holds several web page links and a sensitive_word string as public fields.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class HtmlUrlInfo implements Serializable{

	public String vip_agreement_url;

	public String vip_help_url;

	public String target_url;


	public String sensitive_word;
}
