/*
 * Describes one bill entry as plain public fields, with int constants for its kind and its status.
 * The type field picks which group of state constants gives meaning to state, so the same number
 * reads differently per type: state 1 is CALL_STATE_HANDLED for a TYPE_CALL bill but
 * AWARD_STATE_SUCCESS for a TYPE_AWARD bill.
 */
package com.elberel.funchat.net.data;

public class Bill {
	public static final int TYPE_RECHARGE = 1;
	public static final int TYPE_CASH = 2;
	public static final int TYPE_CALL = 3;
	public static final int TYPE_AWARD = 4;
	public static final int TYPE_PRE = 5;
	public static final int TYPE_COST = 6;

	public static final int CALL_STATE_WAITTING = 0;
	public static final int CALL_STATE_HANDLED = 1;

	public static final int AWARD_STATE_NULL = 0;
	public static final int AWARD_STATE_SUCCESS = 1;
	public static final int AWARD_STATE_FAIL = 2;

	public static final int RECHARGE_STATE_NULL = 0;
	public static final int RECHARGE_STATE_SUCCESS = 1;
	public static final int RECHARGE_STATE_FAIL = 2;

	/**
	 * Cash states run from 1 to 5 with no 0 entry, unlike the award and recharge groups, which
	 * start at 0.
	 */
	public static final int CASH_STATE_APPROVE = 1;
	public static final int CASH_STATE_APPROVED = 2;
	public static final int CASH_STATE_APPROVE_FAIL = 3;
	public static final int CASH_STATE_SUCCESS = 4;
	public static final int CASH_STATE_FAIL = 5;

	public String title;

	public String amount;

	public String pic;

	public int type;

	public int state; // 状态含义取决于 type，见上面的 *_STATE_* 常量

	public String state_str;

	public String tid;

	public long create_time;

	@Override
	public String toString() {
		return "Bill{" + "title='" + title + '\'' + ", amount='" + amount
				+ '\'' + ", pic='" + pic + '\'' + ", type=" + type
				+ ", state=" + state + ", state_str='" + state_str + '\''
				+ ", create_time='" + create_time + '\'' + '}';
	}
}
