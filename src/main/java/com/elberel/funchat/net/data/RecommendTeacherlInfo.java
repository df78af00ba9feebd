/*
 * Describes a recommended teacher by id, nickname, tag and avatar; toString prints all four.
 */
package com.elberel.funchat.net.data;

public class RecommendTeacherlInfo {
	public int tch_id;
	
	public String nickname;
	
	public String tag;
	
	public String avatar;

	@Override
	public String toString() {
		return "RecomendTeacherlInfo [tch_id=" + tch_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", tag=" + tag + "]";
	}
}
