/*
 * A recharge activity holding two strings, amount and amount_str.
 */
package com.elberel.funchat.net.data;

public class RechargeActivityInfo {
	
	public String amount_str;
	
	public String amount; 

}
