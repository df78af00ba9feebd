/*
 * Generic page of results with total, page, page size, page count and a data payload of type T,
 * plus a tch_id. It is Serializable with a fixed serialVersionUID, and toString prints all six
 * fields.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class RankingsBean<T> implements Serializable {

	private static final long serialVersionUID = 24L;

	public RankingsBean() {
		super();

	}

	public int total;

	public int page;

	public int page_size;

	public int pages;

	public T data;

	public int tch_id;


	@Override
	public String toString() {
		return "FZPageDate{" + "total=" + total + ", page=" + page
				+ ", page_size=" + page_size + ", pages=" + pages + ", data="
				+ data + ", tch_id=" + tch_id +  '}';
	}

}
