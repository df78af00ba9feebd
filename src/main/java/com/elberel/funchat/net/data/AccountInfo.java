/*
 * Holds an account summary as plain public fields: three amounts kept as strings and a page of
 * Bill records in data.
 */
package com.elberel.funchat.net.data;

import refactor.service.net.FZPageDate;

public class AccountInfo {
	public String total_amount;
	
	public String amount;
	
	public String prize;
	
	public FZPageDate<Bill> data;

	@Override
	public String toString() {
		return "AccountDetailInfo [total_amount=" + total_amount + ", amount="
				+ amount + ", prize=" + prize + ", data=" + data + "]";
	}

	
}
