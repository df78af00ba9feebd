/*
 * Holds an array of recharge amount strings and an array of RechargeActivityInfo entries.
 */
package com.elberel.funchat.net.data;

public class RechargeActivities {
	
	public String[] amount;
	
	public RechargeActivityInfo[] activity; 

}
