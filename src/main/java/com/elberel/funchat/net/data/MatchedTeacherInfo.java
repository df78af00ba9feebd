/*
 * Describes a teacher matched for a call, with ids, profile fields, price, collect and free flags,
 * and two long values, limit and seconds; it is Serializable with a fixed serialVersionUID.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class MatchedTeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int tch_id;

	public int tch_uc_id;

	public String nickname;

	public long limit;

	public long seconds;

	public String avatar;

	public String star;

	public String country_cn; // 国家 中文

	public int is_free;

	public String price; // 通话价格pk价格最优惠时
	
	
	public int is_collect;
	
	public String level_name; // 等级

	public int sex;

	/**
	 * Prints only tch_id, nickname, avatar, seconds, limit and is_free.
	 */
	@Override
	public String toString() {
		return "MatchedTeacherInfo [tch_id=" + tch_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", seconds=" + seconds
				+ ", limit=" + limit + ", is_free=" + is_free + "]";
	}
}
