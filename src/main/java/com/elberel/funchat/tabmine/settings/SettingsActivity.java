/*
 * Builds the settings screen and sends each row's tap to its own action: notice settings, phone
 * binding, password, cache clearing, app rating, web pages, update check and logout. onCreate
 * fills the version fields first, then finds the views, then fills the labels, because those
 * labels read the version fields. The cache row adds up the bytes in three local folders and
 * counts the two message tables. Logout, and any child screen that returns RESULT_OK, passes
 * RESULT_OK back to the caller and closes this screen.
 */
package com.elberel.funchat.tabmine.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.utils.FileUtils;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.AppUpdateUtils;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.login.BindPhoneActivity;
import com.elberel.funchat.login.ModifyPsdActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.service.MainService;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingsActivity extends TitleActivity implements View.OnClickListener{

	private static final String TAG = "SettingsActivity";

	private String mAppVersionInfo; // 版本号名字(包括versionCode)
	private String mAppVersionNamePrefix; // 版本号前缀,比如6.0.0,还有一种是6.0.0_alpha
	private TextView mMsgSettingsLay,mMsgChangePsdTv;
	private LinearLayout mMsgClearcacheLL;
	private TextView mMsgCacheSizeTv;
	private TextView mSettingsEvaluation;   //应用评价
	private TextView mAgreementBtn;
	private TextView mSettingsAboutUs;   //关于我们
	private RelativeLayout mVersionUpdateRl; //版本升级
	private TextView mVersionUpdateTv;
	private View mVersionHasNew;

	private TextView mLogoutButton;

	private TextView mBindPhoneInfo;

	private TextView mBindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initData();
		initView();
		initUI();
		// A password flag of 0 means no login password is set yet, so the row offers to set one;
		// onClick uses the same flag to pick which screen to open.
		if(Prefs.getInstance().getIspwdSeted()== 0){
			mMsgChangePsdTv.setText("设置登录密码");
		}else {
			mMsgChangePsdTv.setText("修改登录密码");
		}
		if(!Prefs.getInstance().getLoginType().equals("1")){
			mMsgChangePsdTv.setVisibility(View.GONE);
		}else {
			mMsgChangePsdTv.setVisibility(View.VISIBLE);
		}
		// onResume sets this label again each time the screen comes back, so it updates after a
		// phone is bound on another screen.
		if(TextUtils.isEmpty(FunChatApplication.getInstance().getUserDb().getMobile())){
		    mBindPhoneInfo.setText("未绑定");
        }else {
		    mBindPhoneInfo.setText("已绑定");
        }
	}

	private void initData() {
		// An underscore is always appended, so the contains check below is always true and the
		// prefix is the text before the first underscore. For example, name 6.0.0 and code 60 give
		// "6.0.0_60", shown as "6.0.0"; name "6.0.0_alpha" also gives "6.0.0".
		mAppVersionInfo = AppUtils.getAppVersionName(this) + "_"
				+ AppUtils.getAppVersionCode(this);
		if (mAppVersionInfo.contains("_")) {
			mAppVersionNamePrefix = mAppVersionInfo.substring(0, mAppVersionInfo.indexOf("_"));
		} else {
			mAppVersionNamePrefix = mAppVersionInfo;
		}
	}

	private void initView() {
		mMsgSettingsLay = (TextView) findViewById(R.id.settings_msg_notice);
		mMsgClearcacheLL = (LinearLayout) findViewById(R.id.settings_ll_clear_cache);
		mMsgCacheSizeTv = (TextView) findViewById(R.id.settings_cache_size);
		mMsgChangePsdTv = (TextView) findViewById(R.id.settings_change_password);
		mVersionUpdateRl = (RelativeLayout) findViewById(R.id.settings_version_update_rl);
		mVersionUpdateTv = (TextView) findViewById(R.id.settings_version_update_value_tv);
		mVersionHasNew = findViewById(R.id.settings_version_update_has_new);
		mSettingsEvaluation = (TextView) findViewById(R.id.settings_evaluation);
		mAgreementBtn = (TextView) findViewById(R.id.settings_agreement);
		mSettingsAboutUs = (TextView) findViewById(R.id.settings_about);
		mBindPhone = (TextView) findViewById(R.id.bind_phone);
		mBindPhoneInfo = (TextView) findViewById(R.id.bind_phone_info);
		mLogoutButton = (TextView) findViewById(R.id.settings_logout);

        mBindPhone.setOnClickListener(this);
		mLeftIv.setOnClickListener(this);
		mMsgSettingsLay.setOnClickListener(this);
		mMsgClearcacheLL.setOnClickListener(this);
		mMsgChangePsdTv.setOnClickListener(this);
		mSettingsEvaluation.setOnClickListener(this);
		mAgreementBtn.setOnClickListener(this);
		mSettingsAboutUs.setOnClickListener(this);
		mLogoutButton.setOnClickListener(this);

		mVersionUpdateRl.setOnClickListener(this);
		// A long press replaces the short version with the full name and code. Returning true
		// consumes the press, so the update check on click does not also run.
		mVersionUpdateRl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mVersionUpdateTv.setText(mAppVersionInfo);
				return true;
			}
		});

		findViewById(R.id.settings_privacy_protect).setOnClickListener(this);
	}

	private void initUI() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mRightBtn.setVisibility(View.GONE); 

		mTitleTv.setText(R.string.settings_main_title);

		mVersionUpdateTv.setText(mAppVersionNamePrefix);
		int versionLocal = AppUtils.getAppVersionCode(this);
		// The new-version marker is only ever made visible here; nothing on this screen hides it
		// again.
		if (FunChatApplication.getInstance().getVersionCodeInServer() > versionLocal) {
			mVersionHasNew.setVisibility(View.VISIBLE);
		}
		
		mMsgCacheSizeTv.setText(getCacheSize(getLocalCachePath()));
	}

	/**
	 * 消息通告
	 */
	private void goToMessageSettingsActivity() {
		startActivity(new Intent(this, MessageSettigsActivity.class));
	}

	private void showLogoutDialog() {
        SimpleDialog dialog = new SimpleDialog(this, getString(R.string.settings_logout_notice),
				new SimpleDialog.onButtonClick() {

					@Override
					public void onPosBtnClick() {
						FunChatApplication.getInstance().umengEvent("75");
						int uid = Prefs.getInstance().getUID();
						String token = Prefs.getInstance().getAccessToken();
						final WaitDialog waitDialog = WaitDialog.showProgressDialog(SettingsActivity.this,getString(R.string.SettingsActivity_outing));
                        // All three outcomes (network failure, server error and success) close the
                        // wait dialog and then call logoutAction, so local logout happens whatever
                        // the server replies.
                        NetInterface.getInstance().startLogout(uid, token, new NetCallback.ILogoutCallback() {
                                    @Override
                                    public void onRequestFail(int errCode) {
										waitDialog.dismiss();
                                        String errStr = NetErrorManage.getErrStr(errCode);
                                        UIUtils.showToast(SettingsActivity.this, errStr);
                                        logoutAction();
                                    }

									@Override
									public void onResponseError(boolean logOut, int code, String message) {
										waitDialog.dismiss();
										UIUtils.showToast(SettingsActivity.this, message);
										logoutAction();
									}

									@Override
									public void onSuccess(Object o) {
										waitDialog.dismiss();
										logoutAction();
									}
                                });
					}

					@Override
					public void onNegBtnClick() {
						FunChatApplication.getInstance().umengEvent("74");
					}
				});
        dialog.show();
	}

    /**
     * Clears the data cached for the session, stops push delivery and the music service only if
     * they are running, and always stops the main service. RESULT_OK tells the calling screen that
     * logout took place.
     */
    private void logoutAction() {
        FunChatApplication.clearCacheForLogout();
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this);// 停止推送
        }
        if (AppUtils.isServiceRunning(this, MusicService.class.getSimpleName())) {
            stopService(new Intent(SettingsActivity.this, MusicService.class));
        }
        stopService(new Intent(SettingsActivity.this, MainService.class));

        setResult(RESULT_OK);
        finish();
    }

	/**
	 * Returns the size as text, such as "4.00MB". File sizes are converted from bytes at 1048576
	 * per MB, and each message table that has rows adds a flat 0.5. For example, 3145728 bytes
	 * with both tables non-empty gives 3.0 + 0.5 + 0.5 = "4.00MB". Paths that do not exist add
	 * nothing.
	 */
	private String getCacheSize(List<String> filePath) {
		long result = 0;
		for(String path : filePath){
			File file = new File(path);
			if(file.exists()){
				result += getTotalSizeOfFilesInDir(file);
			}
		}
		AppLog.d(TAG, "result == " + result);
		double total = 1.0 * result/1048576;
		long count = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getMsgCount(MessageGroupDb.class);
		if(count != 0){
			total += 0.5;
		}
		count = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getMsgCount(MessageDb.class);
		if(count != 0){
			total += 0.5;
		}
		DecimalFormat format = new DecimalFormat("######0.00");
		// Any total under 1 MB, such as 0.5 from a single non-empty table, is shown as "0MB". The
		// clear-cache click compares against this exact string to skip its dialog.
		if((int)total == 0) {
			return "0MB";
		}else {
			return format.format(total) + "MB";
		}
	}

	/**
	 * 递归求取目录下所有文件的总大小
	 */
	private long getTotalSizeOfFilesInDir(final File f) {
		// Sizes are added up recursively. listFiles returns null when a path cannot be listed, and
		// such a path counts as 0, so an unreadable folder is not an error.
		if (f.isFile())
			return f.length();
		final File[] children = f.listFiles();
		long total = 0;
		if (children != null)
			for (final File child : children)
				total += getTotalSizeOfFilesInDir(child);
		return total;
	}

	/**
	 * The same three paths are used both to measure the cache and to delete it, so a folder added
	 * here is both counted and cleared.
	 */
	private List<String> getLocalCachePath() {
		List<String> localPaths = new ArrayList<String>();
		localPaths.add(FilePathHelper.getAudioPath());
		localPaths.add(FilePathHelper.getCoursePath());
		localPaths.add(FilePathHelper.getMsgPicPath());
		return localPaths;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.bind_phone:
            // A user with a mobile number sees the binding details; others go to the binding
            // screen with type 1.
            if(!TextUtils.isEmpty(FunChatApplication.getInstance().getUserDb().getMobile())){
                startActivity(new Intent(this, BindDetailActivity.class));
            }else {
                startActivity(new Intent(this, BindPhoneActivity.class).putExtra("type", 1));
            }
            break;
		case R.id.base_left_iv:
			finish();
			break;
		case R.id.settings_msg_notice:
			FunChatApplication.getInstance().umengEvent("68");
			goToMessageSettingsActivity();
			break;
		case R.id.settings_ll_clear_cache://清除缓存
			// The size is taken before deleting, so the toast reports how much was freed; the
			// label is measured again after deleting.
			final String currentSize = getCacheSize(getLocalCachePath());
			if(currentSize.equals("0MB")){
				return ;
			}
			SimpleDialog dialog = new SimpleDialog(this, 
					getString(R.string.clear_cache), 
					getString(R.string.app_cancel),
					getString(R.string.app_ok), new SimpleDialog.onButtonClick() {
						
						@Override
						public void onPosBtnClick() {
							for(String path : getLocalCachePath()){
								FileUtils.delete(path, false);
							}
							// If a table cannot be deleted, the stack trace is printed and the
							// toast and label update still run.
							try {
								DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().deleteTable(MessageDb.class);
								DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().deleteTable(MessageGroupDb.class);
							} catch (DbException e) {
								e.printStackTrace();
							}
							ToastUtils.show(SettingsActivity.this,getString(R.string.SettingActivity_successCleanAmv) + currentSize);
							mMsgCacheSizeTv.setText(getCacheSize(getLocalCachePath()));
						}
						
						@Override
						public void onNegBtnClick() {
						}
					});
			dialog.show();
			break;
		case R.id.settings_change_password:
			FunChatApplication.getInstance().umengEvent("69");
			if(Prefs.getInstance().getIspwdSeted() == 0){
				// Both password screens use request code 0. onActivityResult does not check the
				// code, so RESULT_OK from either one closes this screen.
				startActivityForResult(new Intent(this,SetLoginPwdActivity.class).putExtra("type",1),0);
			}else {
				startActivityForResult(new Intent(this, ModifyPsdActivity.class),0);
			}
			break;
		case R.id.settings_evaluation://应用评价
			FunChatApplication.getInstance().umengEvent("70");
			Intent intent = null;
			// The market: URI is handled by an installed app store. Without one, startActivity
			// throws ActivityNotFoundException, and a toast is shown instead of a crash.
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				UIUtils.showToast(this, "Couldn't launch the market !");
			}
			break;
            case R.id.settings_agreement://用户协议
			FunChatApplication.getInstance().umengEvent("71");
            startActivity(WebViewActivity.createIntent(SettingsActivity.this, "https://api.app.example/user/agreement"));
            break;
            case R.id.settings_about://关于我们
			FunChatApplication.getInstance().umengEvent("72");
            startActivity(WebViewActivity.createIntent(SettingsActivity.this, "https://api.app.example/user/about"));
            break;
		case R.id.settings_version_update_rl://版本升级
			new AppUpdateUtils().checkUpdate(this, false);
			break;
		case R.id.settings_logout:
			FunChatApplication.getInstance().umengEvent("73");
			// When the last login type is "6" and no password is set, the user is sent to set a
			// password instead of seeing the logout dialog. A RESULT_OK from that screen then
			// closes this one through onActivityResult, and logoutAction does not run.
			if (Prefs.getInstance().getLastLoginType().equals("6")
					&& Prefs.getInstance().getIspwdSeted() == 0) {
				startActivityForResult(new Intent(this, SetLoginPwdActivity.class), 0);
			} else {
				showLogoutDialog();
			}
			break;
		case R.id.settings_privacy_protect:
			startActivity(WebViewActivity.createIntent(SettingsActivity.this,"https://wap.app.example/privacyProtection"));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns RESULT_OK makes this screen return RESULT_OK too and
		// close, whatever the request code.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps this code from running before onCreate has found the label view.
		if(mBindPhoneInfo != null){
            if(TextUtils.isEmpty(Prefs.getInstance().getMobile())){
                mBindPhoneInfo.setText("未绑定");
            }else {
                mBindPhoneInfo.setText("已绑定");
            }
			// This check runs last, so the label ends up matching the user record's mobile number,
			// just as onCreate sets it.
			if(TextUtils.isEmpty(FunChatApplication.getInstance().getUserDb().getMobile())){
				mBindPhoneInfo.setText("未绑定");
			}else {
				mBindPhoneInfo.setText("已绑定");
			}
		}

	}
}
