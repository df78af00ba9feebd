/*
 * A page of ChatLog entries; toString prints the paging fields and data that it inherits from
 * FZPageDate.
 */
package com.elberel.funchat.net.data;

import refactor.service.net.FZPageDate;

public class ChatLogsInfo extends FZPageDate<ChatLog> {

	@Override
	public String toString() {
		return "ChatLogsInfo [total=" + total + ", page=" + page
				+ ", page_size=" + page_size + ", pages=" + pages + ", data="
				+ data + "]";
	}

}
