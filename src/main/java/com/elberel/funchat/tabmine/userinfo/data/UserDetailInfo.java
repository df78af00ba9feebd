/*
 * Serializable profile model for one user: identity, location, balance, talk and PK minutes, VIP
 * state and a list of photos. Photos are held twice, as PicUrl objects in picUrls and as bare URLs
 * in realPics; addOnePhoto updates both, while setPicUrls, setRealPicUrls and delSelectedPics each
 * touch only one of them. Selection helpers read and reset the per-photo flags kept on PicUrl.
 * Both lists are created lazily, so either getter can return null.
 */
package com.elberel.funchat.tabmine.userinfo.data;

import com.base.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人资料数据封装
 */
public class UserDetailInfo implements Serializable {

	private final static String TAG = "UserDetailInfo";
	private static final long serialVersionUID = 2L;
	
	private int userId;// 用户id
	private String displayName;
	private LinkedList<PicUrl> picUrls;
	private LinkedList<String> realPics;
	private long pkAvaliableMinute;// pk可用时间长度，单位分钟
	private long pkTotalAvaliableMinute;
	private long birthDate;// 出生日期
	private int sex;// 性别
	private String signature;// 个性签名
	private String country;// 国家
	private String province;// 省份
	private String city;// 城市
	private String profession;// 职业
	private String avatar;// 头像
	private String mobile;// 手机号码
	/**
	 * -1 stays in place until a rate is set, so callers can tell an unset rate from 0.
	 */
	private int completeRate = -1;// 资料完成百分比
	private String accountBalance;// 账户余额
	private long chatTotalTime;// 总通话时长
	private String inviteUrl;
	private List<Integer> newPkIds; // 新礼包id
	public int is_vip; // 是否是vip
	public long vip_endtime; // vip 到期时间
	
	public String getVipEndTime() {
		// Returns the raw number as decimal text, for example 0 gives "0".
		return vip_endtime + "";
	}

	public boolean isVip() {
		// Only the value 1 counts as VIP; any other number, including 2, is treated as not VIP.
		return is_vip == 1;
	}

	public static final int SEX_MAN = 1;
	public static final int SEX_WOMEN = 2;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Rejects a null photo or one whose full URL is null or empty, logging an error instead.
	 */
	public void addOnePhoto(PicUrl picUrl) {
		if (picUrl != null && picUrl.getmRealPicUrl() != null && picUrl.getmRealPicUrl().length() > 0) {
			if (picUrls == null) {
				picUrls = new LinkedList<PicUrl>();
			}
			if (realPics == null) {
				realPics = new LinkedList<String>();
			}
			AppLog.d(TAG, "addOnePhoto,picUrl:" + picUrl);
			// New photos go to the front, so both lists read newest first and stay in the same
			// order.
			picUrls.addFirst(picUrl);
			realPics.addFirst(picUrl.getmRealPicUrl());
			AppLog.d(TAG, "addOnePhoto,after addFirst picUrls:" + picUrls);
			// Checked after adding: a list of 7 grows to 8 and drops its oldest entry back to 7,
			// so photos added one by one never exceed 7.
			if (picUrls.size() >= 8) {// 那么删除最后一个
				picUrls.removeLast();
				realPics.removeLast();
			}
			AppLog.d(TAG, "addOnePhoto,picUrls:" + picUrls);
		} else {
			AppLog.e(TAG, "addOnePhoto,param error.");
		}
	}

	public LinkedList<PicUrl> getPicUrls() {
		return picUrls;
	}

	/**
	 * 只获取被选中的图片
	 */
	public List<String> getSelectedPics() {
		// Returns null when there are no photos, but an empty list when photos exist and none is
		// selected.
		if (picUrls != null && picUrls.size() != 0) {
			List<String> listRet = new ArrayList<String>();
			for (PicUrl url : picUrls) {
				if (url != null && url.isSelected()) {
					listRet.add(url.getmRealPicUrl());
				}
			}
			return listRet;
		} else {
			return null;
		}
	}

	/**
	 * Only clears flags; the photos themselves stay in the list.
	 */
	public void clearSecletedPics() {
		if (picUrls != null && picUrls.size() != 0) {
			for (PicUrl url : picUrls) {
				if (url != null && url.isSelected()) {
					url.setSelected(false);
				}
			}
		}
	}

	public void delSelectedPics() {
		if (picUrls != null && picUrls.size() != 0) {
			// Matches are collected first and removed afterwards, because removing inside the
			// for-each loop would make the LinkedList iterator throw
			// ConcurrentModificationException.
			List<PicUrl> listDel = new ArrayList<PicUrl>();
			for (PicUrl url : picUrls) {
				if (url != null && url.isSelected()) {
					listDel.add(url);
				}
			}
			// PicUrl does not override equals, so removal is by object identity; realPics is left
			// unchanged here.
			picUrls.removeAll(listDel);
		}
	}

	public void setPicUrls(LinkedList<PicUrl> picUrls) {
		this.picUrls = picUrls;
	}

	public void setRealPicUrls(List<String> realPicUrls) {
		// A null or empty argument is ignored and leaves the previous URLs in place rather than
		// clearing them.
		if (realPicUrls != null && realPicUrls.size() != 0) {
			if (realPics == null) {
				realPics = new LinkedList<String>();
			}
			realPics.clear();
			realPics.addAll(realPicUrls);
		}
	}

	public LinkedList<String> getRealPicUrls() {
		return realPics;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCompleteRate() {
		return completeRate;
	}

	public void setCompleteRate(int completeRate) {
		this.completeRate = completeRate;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	/**
	 * 获取总通话时长
	 */
	public long getChatTotalTime() {
		return chatTotalTime;
	}

	/**
	 * 设置总通话时长
	 */
	public void setChatTotalTime(long chatTotalTime) {
		this.chatTotalTime = chatTotalTime;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public long getPkAvaliableMinute() {
		return pkAvaliableMinute;
	}

	public void setPkAvaliableMinute(long pkAvaliableMinute) {
		this.pkAvaliableMinute = pkAvaliableMinute;
	}

	public long getPkTotalAvaliableMinute() {
		return pkTotalAvaliableMinute;
	}

	public void setPkTotalAvaliableMinute(long pkTotalAvaliableMinute) {
		this.pkTotalAvaliableMinute = pkTotalAvaliableMinute;
	}

	public List<Integer> getNewPkIds() {
		return newPkIds;
	}

	public void setNewPkIds(List<Integer> newPkIds) {
		this.newPkIds = newPkIds;
	}

	@Override
	public String toString() {
		return "UserDetailInfo{"
				+ "userId=" + userId
				+ ", displayName='" + displayName + '\''
				+ ", picUrls=" + picUrls
				+ ", realPics=" + realPics
				+ ", birthDate=" + birthDate
				+ ", sex=" + sex
				+ ", signature='" + signature + '\''
				+ ", country='" + country + '\''
				+ ", province='" + province + '\''
				+ ", city='" + city + '\''
				+ ", profession='" + profession + '\''
				+ ", avatar='" + avatar + '\''
				+ ", mobile='" + mobile + '\''
				+ ", completeRate=" + completeRate
				+ ", accountBalance='" + accountBalance + '\''
				+ ", chatTotalTime=" + chatTotalTime
				+ ", inviteUrl='" + inviteUrl + '\''
				+ ", pkAvaliableMinute=" + pkAvaliableMinute
				+ '}';
	}
}
