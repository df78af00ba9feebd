/*
 * Lets the user set a login password or skip that step. The confirm button is enabled only while
 * the trimmed input has at least 6 characters. On confirm, the password is checked against the
 * content rules, hashed with MD5 and sent; success ends the session. The skip button is hidden
 * when the "type" extra is 1; otherwise it logs out with the server, and the local logout runs
 * whatever the result. logoutAction clears caches, stops push and services, returns RESULT_OK and
 * finishes.
 */
package com.elberel.funchat.tabmine.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.WaitDialog;
import com.base.utils.AppUtils;
import com.base.utils.REUtils;
import com.base.utils.SecureUtils;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.service.MainService;

public class SetLoginPwdActivity extends TitleActivity implements
		View.OnClickListener {

	private EditText password;
	private Button sure;
	/**
	 * Read from the "type" extra with a default of 0; only the value 1 changes behavior.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_pwd);
		initView();
		initUi();
	}

	private void initUi() {
		mTitleTv.setText("设置登录密码");
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("跳过");
		type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			mRightBtn.setVisibility(View.GONE);
		}
		mRightBtn.setTextColor(getResources().getColor(R.color.c1));
		mLeftIv.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	private void initView() {
		password = (EditText) findViewById(R.id.password);
		sure = (Button) findViewById(R.id.sure);
		// The watcher is a field initializer, so it already exists when initView runs inside
		// onCreate.
		password.addTextChangedListener(textWatcher);
		sure.setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, " abc12 " trims to 5 characters and disables the button, while "abc123"
			// enables it.
			if (password.getText().toString().trim().length() >= 6) {
				sure.setEnabled(true);
			} else {
				sure.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Views are matched by reference, not by id.
		if (v == mRightBtn) {
			startLogoutAction();
		} else if (v == sure) {
			setLoginPwdAction();
		} else if (v == mLeftIv) {
			finish();
		}
	}

	/**
	 * All three callbacks dismiss the dialog and call logoutAction, so a server error or network
	 * failure is only shown as a toast and does not stop the local logout.
	 */
	private void startLogoutAction() {
		FunChatApplication.getInstance().umengEvent("75");
		int uid = Prefs.getInstance().getUID();
		String token = Prefs.getInstance().getAccessToken();
		final WaitDialog dialog = WaitDialog.showProgressDialog(this,
				this.getString(R.string.SettingsActivity_outing));
		NetInterface.getInstance().startLogout(uid, token,
				new NetCallback.ILogoutCallback() {

					@Override
					public void onSuccess(Object t) {
						dialog.dismiss();
						logoutAction();
					}

					@Override
					public void onResponseError(boolean isDBModify, int code,
							final String msg) {
						dialog.dismiss();
						UIUtils.showToast(SetLoginPwdActivity.this, msg);
						logoutAction();
					}

					@Override
					public void onRequestFail(int code) {
						dialog.dismiss();
						String errStr = NetErrorManage.getErrStr(code);
						UIUtils.showToast(SetLoginPwdActivity.this, errStr);
						logoutAction();
					}
				});
	}

	/**
	 * 退出操作
	 */
	private void logoutAction() {
		FunChatApplication.clearCacheForLogout();

		// Push is stopped only if it is still running.
		if (!JPushInterface.isPushStopped(this))
			JPushInterface.stopPush(this);
		// 关闭音乐播放服务
		if (AppUtils.isServiceRunning(this, MusicService.class.getSimpleName())) {
			stopService(new Intent(SetLoginPwdActivity.this,
					MusicService.class));
		}
		stopService(new Intent(SetLoginPwdActivity.this, MainService.class));
		// RESULT_OK tells the calling screen that a logout took place.
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * The rules are checked in order, and the first one that fails shows its toast and returns
	 * before any request is made. The length check repeats the watcher's limit at the moment of
	 * the click.
	 */
	private void setLoginPwdAction() {
		String pwd = password.getText().toString().trim();
		if (pwd.length() < 6) {
			UIUtils.showToast(this,
					getString(R.string.login_password_length_limit));
			return;
		}
		if (REUtils.isContainSameoneChar(pwd)) {
			UIUtils.showToast(this, getString(R.string.kPasswordCannotSameChar));
			return;
		}
		if (REUtils.isContainDigitalOnly(pwd)) {
			UIUtils.showToast(this,
					getString(R.string.kPasswordCannotDigitalOnly));
			return;
		}
		if (REUtils.isContainCharaterOnly(pwd)) {
			UIUtils.showToast(this, getString(R.string.kPasswordCannotCharOnly));
			return;
		}
		// The MD5 of the trimmed password is what gets sent, not the typed text.
		String md5Pwd = SecureUtils.MD5(pwd);
		final WaitDialog dialog = WaitDialog
				.showProgressDialog(this, "正在保存密码");
		NetInterface.getInstance().startSetLoginPasswrod(md5Pwd,
				new NetCallback.ISetLoginPasswordCallback() {

					@Override
					public void onSuccess(Object t) {
						dialog.dismiss();
						UIUtils.showToast(SetLoginPwdActivity.this, "密码设置成功");
						// A successful save also ends the session through logoutAction.
						logoutAction();
					}

					@Override
					public void onResponseError(boolean isDBModify, int code,
							final String msg) {
						// On either kind of failure the screen stays open, so the user can try
						// again.
						dialog.dismiss();
						UIUtils.showToast(SetLoginPwdActivity.this, msg);
					}

					@Override
					public void onRequestFail(int code) {
						dialog.dismiss();
						UIUtils.showToast(SetLoginPwdActivity.this,
								getString(R.string.error_code) + code);
					}
				});
	}

}
