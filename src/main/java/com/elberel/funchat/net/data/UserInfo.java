/*
 * Public-field holder for a user's profile: identity, location, photos, birthday, account, fill
 * progress, chat count, invite and recruit links, pk counters and VIP state, with string codes
 * named after account sources.
 */
package com.elberel.funchat.net.data;

import java.util.List;

public class UserInfo {

	/**
	 * The codes are Strings, "1" to "6", so compare them with equals, not ==, and never against
	 * int values.
	 */
	public final static String TYPE_QQ = "1";
	public final static String TYPE_WEIBO = "2";
	public final static String TYPE_WEIXIN = "3";
    public final static String TYPE_MOBILE = "4";
    public final static String TYPE_ISHOW = "5";
	public final static String TYPE_QUICK = "6";

	public int id;
	public String nickname;
	public String mobile;
	public String country;
	public String province;
	public String city;
	public String sign;
	public int sex;
	public String avatar;
	public String profession;
	public List<String> pics;
	/**
	 * birthday is a long here, unlike the String birthday in TeacherlInfo.
	 */
	public long birthday;
	public String account;
	public int status;
	// 会员信息的填写进度，默认 -1
	public int fill_rate = -1;
	// 已聊天咨询次数
	public long chat_time;
	/**
	 * 邀请有礼h5链接
	 */
	public String invite_url;
	/** 邀请系统消息 */
	public String prize;
    public long pk_avaliable;
    public List<Integer> newpk_ids;
    public long pk_total;
	// 招聘信息
	public String recruit_desc;
	public String recruit_url;
    /** 是否vip */
    public int is_vip;
    public long vip_endtime;

	@Override
	public String toString() {
		// Leaves out is_vip and vip_endtime, so VIP state does not show in logs built from this
		// string.
		return "UserInfo{" +
				"id=" + id +
				", nickname='" + nickname + '\'' +
				", mobile='" + mobile + '\'' +
				", country='" + country + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", sign='" + sign + '\'' +
				", sex=" + sex +
				", avatar='" + avatar + '\'' +
				", profession='" + profession + '\'' +
				", pics=" + pics +
				", birthday=" + birthday +
				", account='" + account + '\'' +
				", status=" + status +
				", fill_rate=" + fill_rate +
				", chat_time=" + chat_time +
				", invite_url='" + invite_url + '\'' +
				", prize='" + prize + '\'' +
				", pk_avaliable=" + pk_avaliable +
				", newpk_ids=" + newpk_ids +
				", pk_total=" + pk_total +
				", recruit_desc='" + recruit_desc + '\'' +
				", recruit_url='" + recruit_url + '\'' +
				'}';
	}
}
