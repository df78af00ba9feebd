/*
 * Summarizes a user's packages: bought and recommended PackageDeal lists, several long totals, and
 * is_buy and is_history flags, with TRUE and FALSE as 1 and 0. toString prints all eight fields.
 */
package com.elberel.funchat.net.data;

import java.util.List;

public class PackageDealInfo {

	public static final int TRUE = 1;

	public static final int FALSE = 0;

	public int is_buy;
	
	public long avaliable;
	public long total;

	public long total_all;

	public long already_study;

	public List<PackageDeal> bought_pk;

	public List<PackageDeal> recomd_pk;

	public int is_history;

	@Override
	public String toString() {
		return "PackageDealInfo{" +
				"is_buy=" + is_buy +
				", avaliable=" + avaliable +
				", total=" + total +
				", total_all=" + total_all +
				", already_study=" + already_study +
				", bought_pk=" + bought_pk +
				", recomd_pk=" + recomd_pk +
				", is_history=" + is_history +
				'}';
	}
}
