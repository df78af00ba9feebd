/*
 * Converts user profile data between the network replies (UserInfo, LoginInfo), the cached
 * database record UserInfoDb and the UserDetailInfo model used by screens. Each converter returns
 * null and logs an error when its input is null or has a user id of 0. Every converter appends
 * ".00" to a balance that has no decimal point. The UserInfo path also compares incoming gift
 * package ids with the stored ones and sets the new-package flag in Prefs before overwriting them.
 */
package com.elberel.funchat.tabmine.userinfo.data;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.net.data.UserInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 由请求返回的data数据转化成数据库类，或者逆转换
 */
public class UserInfoDataHelper {

	private final static String TAG = "UserInfoDataHelper";

	private static String getPicThumbUrl(String oriPicUrl) {
		String thumbUrl = oriPicUrl;
		if (oriPicUrl != null && oriPicUrl.contains(".")) {
			AppLog.d(TAG, "getPicThumbUrl,oriPicUrl:" + oriPicUrl);
			int index = oriPicUrl.lastIndexOf(".");
			thumbUrl = oriPicUrl.substring(0, index) + PicUrl.KEY_THUMB
					+ oriPicUrl.substring(index);// 拼接缩略图的url
			AppLog.d(TAG, "getPicThumbUrl,thumbUrl:" + thumbUrl);
		}
		return thumbUrl;
	}

	/**
	 * 将数据库缓存类转换成bean类
	 */
	public static UserDetailInfo getUserDetailInfo(UserInfoDb userInfoDb) {
		if (userInfoDb != null && userInfoDb.getUid() != 0) {
			UserDetailInfo userDetailInfo = new UserDetailInfo();
			String account = userInfoDb.getAccount();
			// The balance gets two decimals only when it has none: "12" becomes "12.00", "12.5"
			// stays as is, and null or empty passes through.
			if (account != null && account.length() > 0 && !account.contains(".")) {
				account += ".00";
			}
			userDetailInfo.setAccountBalance(account);
			userDetailInfo.setBirthDate(userInfoDb.getBirthDate());
			userDetailInfo.setProfession(userInfoDb.getProfession());
			userDetailInfo.setCity(userInfoDb.getCity());
			userDetailInfo.setCountry(userInfoDb.getCountry());
			userDetailInfo.setDisplayName(userInfoDb.getNickName());
			userDetailInfo.setProvince(userInfoDb.getProvince());
			userDetailInfo.setAvatar(userInfoDb.getAvatar());
			userDetailInfo.setMobile(userInfoDb.getMobile());
			AppLog.d(TAG, "getUserDetailInfo,getRealPicUrls():"
					+ userInfoDb.getRealPicUrls());
			// Each URL becomes a PicUrl through setmRealPicUrl, so its thumbnail URL is derived
			// here and its selection flag starts false.
			LinkedList<PicUrl> picUrls = new LinkedList<PicUrl>();
			if (userInfoDb.getRealPicUrls() != null
					&& userInfoDb.getRealPicUrls().size() > 0) {
				for (String picUrl : userInfoDb.getRealPicUrls()) {
					PicUrl pic = new PicUrl();
					pic.setmRealPicUrl(picUrl);
					picUrls.add(pic);
				}
			}
			userDetailInfo.setPicUrls(picUrls);
			// setRealPicUrls ignores a null or empty list, so realPics then stays null on this new
			// object while picUrls is an empty list.
			userDetailInfo.setRealPicUrls(userInfoDb.getRealPicUrls());
			userDetailInfo.setSex(userInfoDb.getSex());
			userDetailInfo.setSignature(userInfoDb.getSignature());
			userDetailInfo.setUserId(userInfoDb.getUid());
			userDetailInfo.setCompleteRate(userInfoDb.getFillRate());
			userDetailInfo.setChatTotalTime(userInfoDb.getChatTime());
			userDetailInfo.setInviteUrl(userInfoDb.getInviteHtmlUrl());
			userDetailInfo.setPkAvaliableMinute(userInfoDb.getPkAvaliableMinute());
			userDetailInfo.setPkTotalAvaliableMinute(userInfoDb.getPkTotalAvaliableMinute());
			userDetailInfo.setNewPkIds(userInfoDb.getNewPackageIdList());
			userDetailInfo.is_vip = userInfoDb.isVip;
			userDetailInfo.vip_endtime = userInfoDb.vipEndTime;
			AppLog.d(TAG, "getUserDetailInfo,userDetailInfo:"
					+ userDetailInfo);
			return userDetailInfo;
		} else {
			AppLog.e(TAG, "getUserDetailInfo,param error.");
			return null;
		}
	}

	/**
	 * VIP fields and new package ids are not written to the new record.
	 */
	public static UserInfoDb getUserInfoDb(UserDetailInfo userDetailInfo) {
		if (userDetailInfo != null && userDetailInfo.getUserId() != 0) {
			UserInfoDb db = new UserInfoDb();
			String account = userDetailInfo.getAccountBalance();
			if (account != null && account.length() > 0 && !account.contains(".")) {
				account += ".00";
			}
			db.setAccount(account);
			db.setBirthDate(userDetailInfo.getBirthDate());
			db.setProfession(userDetailInfo.getProfession());
			db.setCity(userDetailInfo.getCity());
			db.setCountry(userDetailInfo.getCountry());
			db.setNickName(userDetailInfo.getDisplayName());
			db.setProvince(userDetailInfo.getProvince());
			db.setAvatar(userDetailInfo.getAvatar());
			db.setMobile(userDetailInfo.getMobile());
			// Photo URLs are rebuilt from picUrls rather than realPics, so what is stored follows
			// picUrls; null entries are skipped.
			List<String> pics = new LinkedList<String>();
			if (userDetailInfo.getPicUrls() != null
					&& userDetailInfo.getPicUrls().size() > 0) {
				for (PicUrl picUrl : userDetailInfo.getPicUrls()) {
					if (picUrl != null) {
						pics.add(picUrl.getmRealPicUrl());
					}
				}
			}
			db.setRealPicUrls(pics);
			db.setSex(userDetailInfo.getSex());
			db.setSignature(userDetailInfo.getSignature());
			db.setUid(userDetailInfo.getUserId());
			db.setChatTime(userDetailInfo.getChatTotalTime());
			db.setFillRate(userDetailInfo.getCompleteRate());
			db.setInviteHtmlUrl(userDetailInfo.getInviteUrl());
			db.setPkAvaliableMinute(userDetailInfo.getPkAvaliableMinute());
			db.setPkTotalAvaliableMinute(userDetailInfo.getPkTotalAvaliableMinute());
			AppLog.d(TAG, "getUserInfoDb,userDetailInfo:" + userDetailInfo);
			return db;
		} else {
			AppLog.e(TAG, "getUserInfoDb,param error.");
			return null;
		}
	}

	/**
	 * Fills the given record in place, or a new one when db is null, and returns it; each field
	 * the reply carries overwrites the stored value.
	 */
	public static UserInfoDb getUserInfoDb(UserInfoDb db, UserInfo dirUserInfo) {
		if (dirUserInfo != null && dirUserInfo.id != 0) {
			if (db == null) {
				db = new UserInfoDb();
			}
			String account = dirUserInfo.account;
			if (account != null && account.length() > 0 && !account.contains(".")) {
				account += ".00";
			}
			db.setAccount(account);
			db.setAvatar(dirUserInfo.avatar);
			db.setBirthDate(dirUserInfo.birthday);
			db.setCity(dirUserInfo.city);
			db.setCountry(dirUserInfo.country);
			db.setMobile(dirUserInfo.mobile);
			db.setNickName(dirUserInfo.nickname);
			db.setProfession(dirUserInfo.profession);
			db.setProvince(dirUserInfo.province);
			db.setRealPicUrls(dirUserInfo.pics);
			db.setSex(dirUserInfo.sex);
			db.setSignature(dirUserInfo.sign);
			db.setStatus(dirUserInfo.status);
			db.setUid(dirUserInfo.id);
			db.setFillRate(dirUserInfo.fill_rate);
			db.setChatTime(dirUserInfo.chat_time);
			db.setInviteHtmlUrl(dirUserInfo.invite_url);
			db.setAvailableCash(dirUserInfo.prize);
			db.setPkAvaliableMinute(dirUserInfo.pk_avaliable);
			db.setPkTotalAvaliableMinute(dirUserInfo.pk_total);
			// 如果有新礼包凸显个我管理处的礼包图标
			checkIsShowNewPackage(db.getNewPackageIdList(), dirUserInfo.newpk_ids);
			// Stored ids are replaced only after checkIsShowNewPackage has read them; swapping
			// these two calls would compare the new ids with themselves and never raise the flag.
			db.setNewPackageIdList(dirUserInfo.newpk_ids);
			db.isVip = dirUserInfo.is_vip;
			db.vipEndTime = dirUserInfo.vip_endtime;
			AppLog.d(TAG, "getUserInfoDb,dirUserInfo:" + dirUserInfo);
			return db;
		} else {
			AppLog.e(TAG, "getUserInfoDb,param error.");
			return null;
		}
	}

	/**
	 * 检验是否凸显礼包图标,只要有一个pack id不同就加个小红点提升下
	 * @param oldIds 老的PK包ID
	 * @param newIds 新的PK包ID
	 */
	private static void checkIsShowNewPackage(List<Integer> oldIds, List<Integer> newIds) {
		// No incoming ids clears the flag, even if it was raised by an earlier reply.
		if (newIds == null || newIds.isEmpty()){
			Prefs.getInstance().setNewPackage(false);
			return;
		}
		// With no stored ids, any incoming id counts as new.
		if(oldIds == null || oldIds.isEmpty()) {
			Prefs.getInstance().setNewPackage(true);
		} else {
			// 两个都不为空，有新的id时才提示，全部相同时不修改
			for(Integer value : newIds) {
				// One missing id is enough: old [1, 2] and new [2, 3] raise the flag at 3, while
				// old [1, 2, 3] and new [2] leave the flag as it was.
				if(!oldIds.contains(value)) {
					Prefs.getInstance().setNewPackage(true);
					return;
				}
			}
		}
	}

	/**
	 * Narrower than the UserInfo variant: PK minutes, VIP fields, package ids and available cash
	 * are not touched, so a passed-in record keeps its stored values for them.
	 */
	public static UserInfoDb getUserInfoDb(UserInfoDb db, LoginInfo userInfo) {
		if (userInfo != null && userInfo.uid != 0) {
			if (db == null) {
				db = new UserInfoDb();
			}
			String account = userInfo.account;
			if (account != null && account.length() > 0 && !account.contains(".")) {
				account += ".00";
			}
			db.setAccount(account);
			db.setAvatar(userInfo.avatar);
			db.setBirthDate(userInfo.birthday);
			db.setCity(userInfo.city);
			db.setCountry(userInfo.country);
			db.setMobile(userInfo.mobile);
			db.setNickName(userInfo.nickname);
			db.setProfession(userInfo.profession);
			db.setProvince(userInfo.province);
			db.setRealPicUrls(userInfo.pics);
			db.setSex(userInfo.sex);
			db.setSignature(userInfo.sign);
			db.setStatus(userInfo.status);
			db.setUid(userInfo.uid);
			db.setFillRate(userInfo.fill_rate);
			db.setChatTime(userInfo.chat_time);
			db.setInviteHtmlUrl(userInfo.invite_url);
			AppLog.d(TAG, "getUserInfoDb,userInfo:" + db);
			return db;
		} else {
			AppLog.e(TAG, "getUserInfoDb,param error.");
			return null;
		}
	}

}
