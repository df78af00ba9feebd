/*
 * toString turns each state into a code: ONLINE gives 1, BUSY gives 2, OFFLINE gives 0, and ALL
 * falls through to the default and gives an empty string.
 */
package com.elberel.funchat.net.data;

public enum OnlineState {
	ONLINE, BUSY, OFFLINE, ALL;

	@Override
	public String toString() {
		String ret = "";
		switch (this) {
		case ONLINE:
			ret = "1";
			break;
		case BUSY:
			ret = "2";
			break;
		case OFFLINE:
			ret = "0";
			break;

		default:
			break;
		}
		return ret;
	}
}
