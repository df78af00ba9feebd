/*
 * Lets the user pick a platform from a dialog and shares a title, text, web link and image there.
 * showShareDialog builds the dialog once and reuses it. Tapping a platform entry dismisses the
 * dialog and calls sharePrepareData with a type from 1 to 5. That method records the type, fills a
 * ShareEntity and attaches an image, loading the remote avatar through ImageLoader when needed.
 * share then hands the entity to the Weibo, WeChat or Tencent helper and turns the helper's
 * callback into a toast.
 */
package com.elberel.funchat.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.utils.UIUtils;
import com.elberel.funchat.R;
import com.elberel.funchat.base.constants.BaseConstant;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WechatHelper;
import com.third.loginshare.WeiboHelper;
import com.third.loginshare.entity.ShareEntity;
import com.third.loginshare.interf.IShareCallBack;

/**
 * 分享控益類
 */
public class ShareControl {
	
	/**
	 * Used to inflate the dialog, read resources and show toasts, and passed as the context to
	 * every platform helper.
	 */
	private Activity mActivity;
	
	/**
	 * 根据传入的值区分当前选中的分享按钮
	 * 0、代表无分享;1、分享到微博;2、分享到微信好友; 3、分享到微信朋友圈;4、qq好友;5、qq空间
	 */
	private int mCurrentShareType = 0;
	
	/**
	 * Created on the first showShareDialog call and kept, so the views and listener are wired only
	 * once per ShareControl.
	 */
	private CustomDialogHelper mPopDialog;
	
	/**
	 * For types 1 to 3 this image is downloaded and shared, and when it is empty the launcher icon
	 * from res/raw is used instead. For QQ and Qzone it is passed on as a URL without being
	 * loaded.
	 */
	private String mShareAvatarUrl;
	
	private String mShareTitle = BaseConstant.SHARE_TITLE;
	
	private String mShareContent = BaseConstant.SHARE_TEXT;
	
	private String mShareWebUrl = "http://share.example/index.php?m=&c=index&a=student_pc";
	
	/**
	 * 构造方法
	 */
	public ShareControl(Activity activity, String shareAvatarUrl, String shareTitle, String shareContent, String shareWebUrl) {
		// Each argument replaces its field's initial value, so a null argument leaves that field
		// null.
		mShareAvatarUrl = shareAvatarUrl;
		mShareTitle = shareTitle;
		mShareContent = shareContent;
		mShareWebUrl = shareWebUrl;
		mActivity = activity;
	}
	
	/**
	 * 显示分享对对话框
	 */
	public void showShareDialog() {
		if(null == mPopDialog) {
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
			View vipPopView = mInflater.inflate(R.layout.dialog_share_layout, null, true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			mPopDialog = new CustomDialogHelper(mActivity, R.style.MyDialogStyle);
			mPopDialog.setContentView(vipPopView, params);
			
			final TextView shareWeibo = (TextView)vipPopView.findViewById(R.id.share_weibo);
			final TextView shareWechat = (TextView)vipPopView.findViewById(R.id.share_wechat);
			final TextView shareWechatZone = (TextView)vipPopView.findViewById(R.id.share_wechat_zone);
			final TextView shareQQ = (TextView)vipPopView.findViewById(R.id.share_qq);
			final TextView shareQzone = (TextView)vipPopView.findViewById(R.id.share_qzone);
			Button shareCancel = (Button)vipPopView.findViewById(R.id.share_cancel);
			
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every tap closes the dialog first. The cancel button matches none of the
					// branches below, so it only dismisses.
					mPopDialog.dismiss();
					if(shareWeibo == v) {
						sharePrepareData(1);
					}else if (shareWechat == v) {
						sharePrepareData(2);
					}else if(shareWechatZone == v) {
						sharePrepareData(3);
					}else if(shareQQ == v) {
						sharePrepareData(4);
					}else if(shareQzone == v) {
						sharePrepareData(5);
					}
				}
			};
			
			shareWeibo.setOnClickListener(listener);
			shareWechat.setOnClickListener(listener);
			shareWechatZone.setOnClickListener(listener);
			shareQQ.setOnClickListener(listener);
			shareQzone.setOnClickListener(listener);
			shareCancel.setOnClickListener(listener);
			
		}
		
		// Avoids calling show again when showShareDialog is invoked while the dialog is already
		// visible.
		if(false ==  mPopDialog.isShowing()) {
			mPopDialog.show();
		}
		
	}
	
	/**
	 * 分享前准备数据
	 * 
	 * @param shareType 根据传入的值区分当前选中的分享按钮
	 * 0、代表无分享;1、分享到微博;2、分享到微信好友; 3、分享到微信朋友圈;4、qq好友;5、qq空间
	 */
	private void sharePrepareData(final int shareType) {
		// Recorded before any sharing starts, so getCurrentShareType reports the choice even while
		// the image is still loading or if the share later fails.
		mCurrentShareType  = shareType;
		final ShareEntity shareEntity = new ShareEntity();
		shareEntity.title = mShareTitle;
		shareEntity.content = mShareContent;
		shareEntity.webUrl = mShareWebUrl;
		
		/** 若是分享到QQ和Qzone,则直接分享本地图片 */
		if((4 == shareType || 5 == shareType)) {
			shareEntity.avatarUrl = mShareAvatarUrl;
			String uri = "android.resource://" + "com.elberel.funchat" + "/raw/" + "ic_launcher";
			shareEntity.avatarLocalPath = Uri.parse(uri).getPath();
			
			share(shareType, shareEntity);
			return;
		}
		
		/** 图片为空分享application默认图标 */
		if(TextUtils.isEmpty(mShareAvatarUrl)) {
			shareEntity.avatarBitmap = BitmapFactory
					.decodeResource(mActivity.getResources(), R.raw.ic_launcher);
			share(shareType, shareEntity);
			return;
		}
		
		// Otherwise the share waits for ImageLoader. Success uses the loaded bitmap, while failure
		// and cancellation fall back to the launcher icon. Each of these three callbacks calls
		// share once, and onLoadingStarted does nothing.
		ImageLoader.getInstance().loadImage(mShareAvatarUrl, new ImageLoadingListener() {
	        
	        @Override
	        public void onLoadingStarted(String imageUri, View view) {
	        }
	        
	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	            shareEntity.avatarBitmap = BitmapFactory
	            		.decodeResource(mActivity.getResources(), R.raw.ic_launcher);
	            share(shareType, shareEntity);
	        }
	        
	        @Override
	        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
	        	shareEntity.avatarBitmap = loadedImage;
	        	share(shareType, shareEntity);
	        }
	        
	        @Override
	        public void onLoadingCancelled(String imageUri, View view) {
	        	shareEntity.avatarBitmap = BitmapFactory
	            		.decodeResource(mActivity.getResources(), R.raw.ic_launcher);
	            share(shareType, shareEntity);
	        }
	    });
	}
	
	/** 分享到指定平台，并提示分享结果 */
	private void share(int shareType, ShareEntity shareEntity) {
		// A new callback is made per share. Success, failure and cancel each toast their own
		// string resource, and the failure code and message are not shown.
		IShareCallBack callBack = new IShareCallBack() {
			
			@Override
			public void onShareSuccess() {
				UIUtils.showToast(mActivity, mActivity.getString(R.string.shareSuccess));
			}
			
			@Override
			public void onShareFailed(int code, String message) {
				UIUtils.showToast(mActivity, mActivity.getString(R.string.shareFail));
			}
			
			@Override
			public void onShareCancel() {
				UIUtils.showToast(mActivity, mActivity.getString(R.string.shareoff));
			}
		};
		
		if(1 == shareType) {
			WeiboHelper.getInstance().share(mActivity, shareEntity, callBack);
		}else if (2 == shareType) {
			// Both WeChat types stop here with the toast_a string when isWXAppInstalled is false,
			// so the callback never fires in that case.
			if(false == WechatHelper.getInstance().isWXAppInstalled()) {
				UIUtils.showToast(mActivity, mActivity.getString(R.string.toast_a));
				return;
			}
			WechatHelper.getInstance().share(mActivity, shareEntity, callBack);
		}else if(3 == shareType) {
			if(false == WechatHelper.getInstance().isWXAppInstalled()) {
				UIUtils.showToast(mActivity, mActivity.getString(R.string.toast_a));
				return;
			}
			// Type 3 goes through shareFriend while type 2 goes through share. A type outside 1 to
			// 5 shares nothing.
			WechatHelper.getInstance().shareFriend(mActivity, shareEntity, callBack);
		}else if(4 == shareType) {
			TencentHelper.getInstance().share(mActivity, shareEntity, callBack);
		}else if(5 == shareType) {
			TencentHelper.getInstance().shareQZone(mActivity, shareEntity, callBack);
		}
	}
	
	/**
	 * 返回当前选中的分享平台
	 * 0为没有选择平台
	 */
	public int getCurrentShareType() {
		// Stays 0 until a platform entry is tapped, then keeps the last tapped type. Reopening the
		// dialog does not reset it.
		return mCurrentShareType;
	}
	
}
