/*
 * Serializable holder for one picture's full URL, a thumbnail URL derived from it and a selection
 * flag read by the selection helpers of the profile model.
 */
package com.elberel.funchat.tabmine.userinfo.data;

import com.base.log.AppLog;

import java.io.Serializable;

public class PicUrl implements Serializable {

	private final static String TAG = "PicUrl";
	private static final long serialVersionUID = 21L;

	private boolean isSelected;// 仅在选择处有用

	public final static String KEY_THUMB = "_thumb";

	private String mRealPicUrl;
	private String mSmallPicUrl;
	public boolean isSelect = false;

	public String getmRealPicUrl() {
		return mRealPicUrl;
	}

	/**
	 * Inserts KEY_THUMB before the last dot anywhere in the string, so "a/b.jpg" becomes
	 * "a/b_thumb.jpg"; null or dot-free input is returned unchanged.
	 */
	private static String getPicThumbUrl(String oriPicUrl) {
		String thumbUrl = oriPicUrl;
		if (oriPicUrl != null && oriPicUrl.contains(".")) {
			AppLog.d(TAG, "getPicThumbUrl,oriPicUrl:" + oriPicUrl);
			int index = oriPicUrl.lastIndexOf(".");
			thumbUrl = oriPicUrl.substring(0, index) + KEY_THUMB
					+ oriPicUrl.substring(index);// 拼接缩略图的url
			AppLog.d(TAG, "getPicThumbUrl,thumbUrl:" + thumbUrl);
		}
		return thumbUrl;
	}

	public void setmRealPicUrl(String mRealPicUrl) {
		this.mRealPicUrl = mRealPicUrl;
		// The thumbnail is recomputed on every set, so the two URLs always stay paired.
		this.mSmallPicUrl = getPicThumbUrl(mRealPicUrl);
	}

	public String getmSmallPicUrl() {
		return mSmallPicUrl;
	}

	@Override
	public String toString() {
		return "PicUrl [mRealPicUrl=" + mRealPicUrl + ", mSmallPicUrl="
				+ mSmallPicUrl + "]";
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
