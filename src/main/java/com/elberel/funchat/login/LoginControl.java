/*
 * Performs the network side of password and verification-code login for a host activity and runs
 * the shared post-login sequence. Each login method rejects empty input with a toast, shows a wait
 * dialog and calls NetInterface. On success it records the mobile number and the last login type,
 * then hands off to loginSuccessAction. That method resumes push, starts MainService, broadcasts a
 * re-register action, opens the advertise or main screen, and finishes the host with
 * RESULT_CODE_LOGIN_OK.
 */
package com.elberel.funchat.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.log.helper.LogSettings;
import com.base.utils.AppUtils;
import com.base.utils.REUtils;
import com.base.utils.SecureUtils;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LoginInfo;
import com.elberel.funchat.service.MainService;

import java.io.File;

public class LoginControl {
	private static final String TAG = "LoginControl";

	/**
	 * Host activity used for toasts, dialogs, starting the service and activities, and setting its
	 * result.
	 */
	private Activity mActivity;
	public LoginControl(Activity activity) {
		mActivity = activity;
	}
	
	public void startLoginAction(final String phoneNum, String pwd) {
		if (TextUtils.isEmpty(phoneNum)) {
			UIUtils.showToast(mActivity, mActivity.getString(R.string.login_phone_num_empty));
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			UIUtils.showToast(mActivity, mActivity.getString(R.string.login_password_empty));
			return;
		}

		// The server receives the MD5 of the password with spaces removed, not the typed text.
		String filterSpace = REUtils.filterSpace(pwd);
		String pwdEncrypt = SecureUtils.MD5(filterSpace);

		final WaitDialog waitDialog = WaitDialog.showProgressDialog(mActivity, mActivity.getString(R.string.logining));

		NetInterface.getInstance().startLogin(phoneNum, pwdEncrypt, new NetCallback.ILoginCallback() {
			@Override
			public void onSuccess(LoginInfo loginInfo) {

				// These values are written before the finishing check, so they persist even if the
				// screen has already closed.
				Prefs.getInstance().saveMobile(phoneNum);
				Prefs.getInstance().saveLastLoginType("4");

				// When the host is finishing, the dialog is left alone and loginSuccessAction is
				// not run.
				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();
				loginSuccessAction();
			}

			@Override
			public void onRequestFail(int errorCode) {
				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();
				String showStr = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(mActivity, showStr);
			}

			@Override
			public void onResponseError(boolean isCache, int errorCode, String errorDec) {
				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();

				UIUtils.showToast(mActivity, errorDec);
			}
		});
	}

	public void codeLoginAction(final String phoneNum, String code){
		if (TextUtils.isEmpty(phoneNum)) {
			UIUtils.showToast(mActivity, mActivity.getString(R.string.login_phone_num_empty));
			return;
		} else if (TextUtils.isEmpty(code)) {
			UIUtils.showToast(mActivity, "验证码不能为空");
			return;
		}
		// Only the code has its spaces stripped; the phone number is sent as passed in.
		String filterSpace = REUtils.filterSpace(code);

		final WaitDialog waitDialog = WaitDialog.showProgressDialog(mActivity, mActivity.getString(R.string.logining));

		NetInterface.getInstance().codeLogin(phoneNum, filterSpace, new NetCallback.ILoginCallback() {
			@Override
			public void onSuccess(LoginInfo loginInfo) {

				Prefs.getInstance().saveMobile(phoneNum);
				// Stored as "6", unlike "4" for password login, so LoginActivity can label the
				// last login.
				Prefs.getInstance().saveLastLoginType("6");

				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();
				loginSuccessAction();
			}

			@Override
			public void onRequestFail(int errorCode) {
				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();
				String showStr = NetErrorManage.getErrStr(errorCode);
				UIUtils.showToast(mActivity, showStr);
			}

			@Override
			public void onResponseError(boolean isCache, int errorCode, String errorDec) {
				if (mActivity.isFinishing()) {
					return;
				}
				waitDialog.dismiss();
				UIUtils.showToast(mActivity, errorDec);
			}
		});
	}
	
	public void loginSuccessAction() {
		Prefs.getInstance().setIsAppRelease(true);
		// Push is resumed only if it was stopped, so it is live for the account that just logged
		// in.
		if (JPushInterface.isPushStopped(mActivity)) {
			JPushInterface.resumePush(mActivity);
		}
		LogSettings.userName = "" +  Prefs.getInstance().getUID();
		startMainService();
		Intent intent = new Intent();
		intent.setAction("action.re.register.jpush");
		AppLog.d(TAG, "onSuccess,sendBroadcast ACTION_RE_REGISTER_JPUSH..");
		FunChatApplication.getInstance().sendBroadcast(intent);
		// The advertise screen opens only when the path is non-empty, the flag is set and the path
		// is an existing regular file; every other case goes to MainActivity.
		boolean adNeedShow = Prefs.getInstance().getAdNeedShow();
		String advertiseImagePath = FilePathHelper.getAdvertiseImagePath();
		if (TextUtils.isEmpty(advertiseImagePath)){
			gotoMainActivity();
		}else {
			File imageFile = new File(advertiseImagePath);
			// This flag is set whenever a path exists, even if MainActivity is chosen below.
			Prefs.getInstance().setIsFromClickLogin(true);
			if(adNeedShow && imageFile.isFile()) {
				gotoAdvertiseActivity();
			}else{
				gotoMainActivity();
			}
		}
	}

	private void startMainService() {
		AppLog.d(TAG,"startMainService,Utils.isServiceRunning:"+AppUtils.isServiceRunning(mActivity,MainService.class.getName()));

		// When the service is already running, the intent carries startReason 2 so the running
		// service receives a fresh start request.
		if (!AppUtils.isServiceRunning(mActivity,MainService.class.getName())){
			Intent intent = new Intent(mActivity, MainService.class);
			mActivity.startService(intent);
		}else {
			Intent intent = new Intent(mActivity, MainService.class);
			intent.putExtra("startReason",2);
			mActivity.startService(intent);
		}
	}

	private void gotoAdvertiseActivity() {
		Intent mainIntent = new Intent(mActivity, AdvertiseActivity.class);
		mActivity.startActivity(mainIntent);
		// The result is set before finish so the caller's onActivityResult sees the login-ok code.
		mActivity.setResult(LoginActivity.RESULT_CODE_LOGIN_OK);
		mActivity.finish();
	}
	
	private void gotoMainActivity() {
		Intent mainIntent = new Intent(mActivity, MainActivity.class);
		mActivity.startActivity(mainIntent);
		mActivity.setResult(LoginActivity.RESULT_CODE_LOGIN_OK);
		mActivity.finish();
	}
}
