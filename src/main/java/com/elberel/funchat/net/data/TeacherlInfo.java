/*
 * Public-field holder for a teacher's profile: identity and contact data, location, avatar, price,
 * online state, star rating, counters, timestamps, level, tags and a mark with colour and icon.
 * The three online-state constants give the values is_online takes per its own comment, and
 * toString flattens the fields into one line for logging.
 */
package com.elberel.funchat.net.data;

import java.util.Arrays;

public class TeacherlInfo {

    /**
     * Equal in value to the online-state constants in SystemMsg, so an is_online value compares
     * the same way against either class.
     */
    public static final int OLIEN_STATE_OFFLINE = 0;
    public static final int ONLINE_STATE_ONLIE = 1;
    public static final int ONLINE_STATE_BUSY = 2;
    public int id;
    public String email;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 教师的手机号码
     */
    public String mobile;
    public String country;
    /**
     * 教师省份
     */
    public String province;
    /**
     * 教师城市
     */
    public String city;
    /**
     * 教师个签
     */
    public String sign;
    /**
     * 教师性别
     */
    public int sex;
    /**
     * 老师头像
     */
    public String avatar;
    /**
     * price and star are kept as String, so numeric comparisons need parsing first.
     */
    public String price;
    /**
     * 老师在线状态 0 为离线 1 为在线 2 忙线中
     */
    public int is_online;

    /**
     * 老师星级
     */
    public String star;
    /**
     * 老师累计接通量
     */
    public int total_online;
    public String reg_ip;
    public String last_login_time;
    /**
     * 老师状态
     */
    public int status;
    public long create_time;
    public long update_time;
    public int tch_id;
    public String birthday;
    public String country_en;
    public String country_cn;
    /**
     * 老师的级别
     */
    public String level_name;

    public String[] tags;//标签
    public String mark;
    public String mark_color;
    public String mark_icon;//图标

    /**
     * 公告
     */
    public String notice;
	@Override
	public String toString() {
		// Uses Arrays.toString for tags so the elements are printed rather than the array's type
		// and hash; a null tags array prints as the word null.
		return "TeacherlInfo{" +
				"id=" + id +
				", email='" + email + '\'' +
				", nickname='" + nickname + '\'' +
				", mobile='" + mobile + '\'' +
				", country='" + country + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", sign='" + sign + '\'' +
				", sex=" + sex +
				", avatar='" + avatar + '\'' +
				", price='" + price + '\'' +
				", is_online=" + is_online +
				", star='" + star + '\'' +
				", total_online=" + total_online +
				", reg_ip='" + reg_ip + '\'' +
				", last_login_time='" + last_login_time + '\'' +
				", status=" + status +
				", create_time=" + create_time +
				", update_time=" + update_time +
				", tch_id=" + tch_id +
				", birthday='" + birthday + '\'' +
				", country_en='" + country_en + '\'' +
				", country_cn='" + country_cn + '\'' +
				", level_name='" + level_name + '\'' +
				", tags=" + Arrays.toString(tags) +
				"',mark=" + mark +
				"',markColor" + mark_color +
				"'markIcon" + mark_icon +
				'}';
	}
}
