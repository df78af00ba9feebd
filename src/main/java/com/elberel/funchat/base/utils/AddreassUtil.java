/*
 * Builds a display address string from a user's or a teacher's location fields.
 */
package com.elberel.funchat.base.utils;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.net.data.TeacherlInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;

public class AddreassUtil {

	/**
	 * Joins country, province and city with dots. Province and city values are mapped through
	 * RawValueUtil, and country code CN (in any case) becomes a localized name. Example: country
	 * "US", empty province and city "X" give "US.X".
	 */
	public static String getAddress(UserDetailInfo userDetailInfo) {
		if (userDetailInfo == null)
			return null;

		String address = null;
		String province = RawValueUtil.getProvince(userDetailInfo.getProvince());
		String city = RawValueUtil.getCity(userDetailInfo.getCity());
		String country;

		if ("CN".equalsIgnoreCase(userDetailInfo.getCountry())) {
			country = FunChatApplication.getInstance().getString(R.string.country_China);
		} else {
			country = userDetailInfo.getCountry();
		}

		if (province != null && province.length() > 0) {
			address = country + "." + province;
		} else {
			address = "" + country;
		}

		if (city != null && city.length() > 0) {
			if (address != null && address.length() > 0) {
				address += ("." + city);
			} else {
				address = city;
			}
		}
		return address;
	}

	/**
	 * For a TeacherlInfo only the country_cn field is returned, with no province or city.
	 */
	public static String getAddress(TeacherlInfo userDetailInfo) {
		if (userDetailInfo == null)
			return null;

		String countryCn = userDetailInfo.country_cn;
		return countryCn;
	}
}
