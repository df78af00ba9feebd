/*
 * Runs app startup. It launches two background services, makes sure the privacy terms are
 * accepted, and requests storage and phone-state permissions. It then routes to the guide, login,
 * advertisement or main screen based on stored account state. Control passes through callbacks in
 * a fixed order: dismissing the privacy dialog opens a privacy page for a result, a RESULT_OK from
 * that page triggers the permission request, and either permission outcome runs doLoadingTask.
 * Each route is posted on the application handler so that at least LOADING_MIN_TIME passes after
 * doLoadingTask begins, and every goto method finishes this activity.
 */
package com.elberel.funchat.login;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.fz.lib.permission.FZPermissionConstant;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.webview.PrivacyWebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.login.dialog.PrivacyProtectDialog;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.service.GetCommonDataService;
import com.elberel.funchat.service.MainService;
import com.elberel.funchat.service.SensitiveWordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import refactor.thirdParty.DangerSdkManager;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "LoadingActivity";

	/**
	 * Created once and reused, so repeated calls to assertPrivacy never stack dialogs or
	 * listeners.
	 */
	private PrivacyProtectDialog mPrivacyProtectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		startService(new Intent(SplashActivity.this, GetCommonDataService.class));
		startService(new Intent(SplashActivity.this, SensitiveWordService.class));

		assertPrivacy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 is the privacy page opened when the dialog is dismissed. Any other
		// request code, or a result other than OK, takes no further step.
		if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
			requestPermission();
		}
	}

	private void assertPrivacy() {
		if (!Prefs.getInstance().getIsAgreePrivacy()) {
			if (null == mPrivacyProtectDialog) {
				mPrivacyProtectDialog = new PrivacyProtectDialog(this);
				// However the dialog is dismissed, the privacy web page opens, with the current
				// time in milliseconds added to its query string.
				mPrivacyProtectDialog.setOnDismissListener((DialogInterface dialog) -> {
					long ts = System.currentTimeMillis();
					String url = "https://wapcdn.example/app/guide/index.html?device=lw&timemills=" + ts;
					Intent intent = PrivacyWebViewActivity.createIntent(this, url);
					startActivityForResult(intent, 100);
				});
			}

			if (!mPrivacyProtectDialog.isShowing()) {
				mPrivacyProtectDialog.show();
			}
		} else {
			requestPermission();
		}
	}

	private void requestPermission() {
		// Both cancel and finish continue to doLoadingTask, but only finish also initializes
		// DangerSdkManager with the application.
		FZPermissionUtils.getInstance().requestPermission(this, getFZPermissionItemList(), new FZSimplePermissionListener() {
			@Override
			public void onPermissionCancle() {
				doLoadingTask();
			}

			@Override
			public void onPermissionFinish() {
				DangerSdkManager.getInstance().init(getApplication());
				doLoadingTask();
			}
		});
	}

	/**
	 * Requests two permissions: external-storage write with a custom explanation text, and phone
	 * state with the item's defaults.
	 */
	public List<FZPermissionItem> getFZPermissionItemList() {
		List<FZPermissionItem> permissionItems = new ArrayList<>();
		/** 必须申请SDCard读写权限 */
		permissionItems.add(new FZPermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", FZPermissionConstant.getPermissionName("android.permission.WRITE_EXTERNAL_STORAGE"), "文件访问权限，拒绝后将会导致APP无法正常使用"));
		/** 必须申请读手机识别码权限 */
		permissionItems.add(new FZPermissionItem(Manifest.permission.READ_PHONE_STATE));
		return permissionItems;
	}

	/**
	 * The minimum delay, in milliseconds, before leaving the splash screen.
	 */
	private static final long LOADING_MIN_TIME = 2 * 1000;

	private void doLoadingTask() {
		final long jumpTime = System.currentTimeMillis();

		// A UID of 0 is treated as no stored user and leads to the guide screen.
		if (Prefs.getInstance().getUID() == 0) {
			FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoGuideActivity();
				}
			}, loadingAtLeastTwoSecond(jumpTime));
		} else if (TextUtils.isEmpty(Prefs.getInstance().getAccessToken()) || Prefs.getInstance().getUCID() == 0 || !Prefs.getInstance().isAppRelease()) {
			// 跳回到登录页面
			FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The login route is taken when the access token is empty, the UCID is 0 or
					// isAppRelease is false. Only the last of these also wipes the previous
					// account's data first.
					if (!Prefs.getInstance().isAppRelease()) {
						clearFormerAccountInfo();

					}
					gotoLoginActivity();
				}
			}, loadingAtLeastTwoSecond(jumpTime));
		} else {
			// 启动主服务
			startMainService();
			// 通知重新注册极光推送
			Intent intent = new Intent();
			// This broadcast asks listeners to re-register push. It is sent right away, before the
			// delayed navigation.
			intent.setAction("action.re.register.jpush");
			AppLog.d(TAG, "gotoMainActivity,sendBroadcast ACTION_RE_REGISTER_JPUSH..");
			FunChatApplication.getInstance().sendBroadcast(intent);
			FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The ad screen is shown only when the flag is set and the path names an
					// existing regular file. An empty path shows a toast and goes to the main
					// screen instead.
					boolean needShow = Prefs.getInstance().getAdNeedShow();
					String path = FilePathHelper.getAdvertiseImagePath();
					if (TextUtils.isEmpty(path)) {
						ToastUtils.show(SplashActivity.this, R.string.base_no_dir_for_advertise);
						// 进入主界面
						gotoMainActivity();
					} else {
						File file = new File(path);
						if (needShow && file.isFile()) {
							//下一级广告页面
							gotoAdvertiseActivity();
						} else {
							//进入主界面
							gotoMainActivity();
						}
					}
				}
			}, loadingAtLeastTwoSecond(jumpTime));
		}
	}

	private void clearFormerAccountInfo() {
		// Clears messages and groups for the stored UID, then clears the caches, stops push if it
		// is still running and stops MainService.
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().clearAllMsgsAndGroup(Prefs.getInstance().getUID());
		FunChatApplication.clearCacheForLogout();
		if (!JPushInterface.isPushStopped(this)) {
			JPushInterface.stopPush(this);
		}
		stopService(new Intent(this, MainService.class));
	}

	private void startMainService() {
		boolean isRunning = AppUtils.isServiceRunning(this, MainService.class.getName());
		AppLog.d(TAG, "startMainService,Utils.isServiceRunning:" + isRunning);
		if (!isRunning) {
			startService(new Intent(SplashActivity.this, MainService.class));
		} else {
			Intent intent = new Intent(SplashActivity.this, MainService.class);
			// An already-running MainService is started again with startReason 2 in its extras; a
			// first start carries no such extra.
			intent.putExtra("startReason", 2);
			startService(intent);
		}
	}

	private long loadingAtLeastTwoSecond(long jumpTime) {
		long now = System.currentTimeMillis();
		long interval = now - jumpTime;
		// Returns the time still left to wait. For example, 300 ms elapsed gives 1700, while
		// anything over 2000 gives 0. jumpTime is taken at the start of doLoadingTask, so only the
		// time since then is counted.
		return interval > LOADING_MIN_TIME ? 0 : LOADING_MIN_TIME - interval;
	}

	/**
	 * Finishing removes the splash from the back stack, so pressing Back on the next screen does
	 * not return here.
	 */
	private void gotoGuideActivity() {
		startActivity(new Intent(SplashActivity.this, GuideActivity.class));
		finish();
	}

	private void gotoLoginActivity() {
		startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		finish();
	}

	private void gotoAdvertiseActivity() {
		startActivity(new Intent(SplashActivity.this, AdvertiseActivity.class));
		finish();
	}

	private void gotoMainActivity() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}

}
