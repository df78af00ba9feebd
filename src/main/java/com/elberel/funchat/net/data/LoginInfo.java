/*
 * Holds a logged-in user's profile and session data: identity and contact fields, profile details,
 * status and times, and the access and refresh tokens with their expiry values. The constructor is
 * the only code that sets a field's starting value, giving fill_rate -1 while every other field
 * keeps Java's default.
 */
package com.elberel.funchat.net.data;

import java.util.List;

public class LoginInfo {

	/**
	 * Starts fill_rate at -1 instead of 0, so an object whose fill_rate was never assigned can be
	 * told apart from one that was assigned 0.
	 */
	public LoginInfo() {
		fill_rate = -1;
	}

	public String id;

	public String nickname;

	public String mobile;

	// 区域号码，举例：菲律宾发过来的数据是“0063”
	public String country;

	// 省份
	public String province;

	// 城市
	public String city;

	// 签名
	public String sign;

	// 性别 在用户更新资料或获取用户资料时由服务器返回 0=保密，1=男，2=女
	public int sex;

	// 头像 在用户更新资料或获取用户资料时由服务器返回
	public String avatar;

	// 职业 在用户更新资料或获取用户资料时由服务器返回
	public String profession;

	// pics //图片名字
	public List<String> pics;

	public long birthday;

	public String reg_ip;

	// 最后登录时间
	public String last_login_time;

	// 唯一身份标识1，邮箱、手机、微信、微博、facebook
	public String account;

	// 用户状态： 1禁止 2删除
	public int status;

	// 注册时间
	public long create_time;

	// 修改时间
	public long update_time;

	public String msg_prefix;

	/**
	 * uid and uc_id are ints, kept apart from the string id above.
	 */
	public int uid;
	
	public String refresh_token;
	
	public int refresh_token_expire;
	
	public String token;
	
	public int token_expire;

	public String invite_url;

	public int fill_rate;// 完善度
	
	public long chat_time;
	
	public String  avatar_prefix;
	
	public int uc_id;
	
	public int  is_pwd_seted;
	
	public String is_new;
	
	public String type;

	/**
	 * Prints all 32 fields in roughly declaration order, with invite_url moved after chat_time.
	 */
	@Override
	public String toString() {
		return "LoginInfo{" +
				"id='" + id + '\'' +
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
				", reg_ip='" + reg_ip + '\'' +
				", last_login_time='" + last_login_time + '\'' +
				", account='" + account + '\'' +
				", status=" + status +
				", create_time=" + create_time +
				", update_time=" + update_time +
				", msg_prefix=" + msg_prefix +
				", uid=" + uid +
				", refresh_token='" + refresh_token + '\'' +
				", refresh_token_expire=" + refresh_token_expire +
				", token='" + token + '\'' +
				", token_expire=" + token_expire +
				", fill_rate=" + fill_rate +
				", chat_time=" + chat_time +
				", invite_url='" + invite_url + '\'' +
				", avatar_prefix='" + avatar_prefix + '\'' +
				", uc_id=" + uc_id + 
				",is_pwd_seted=" + is_pwd_seted + 
				",is_new" + is_new +
				",type" + type +
				'}';
	}
}
