/*
 * Asks the server for the newest version and shows an update dialog when its version code is
 * higher than the installed one. A wait dialog appears only for a foreground check and is
 * dismissed on every response. Errors are shown as toasts, and a foreground check that finds no
 * update says so. The dialog opens the download link with a VIEW intent.
 */
package com.elberel.funchat.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.utils.AppUtils;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.AppVersion;

public class AppUpdateUtils {

	/**
	 * Kept in a field so the button callbacks can reach the dialog they belong to.
	 */
	SimpleDialog updateDialog;

	public void checkUpdate(final Activity activity, final boolean isCheckBackground) {
		final WaitDialog waitDialog = isCheckBackground ? null : WaitDialog.showProgressDialog(activity, activity.getString(R.string.kChecking));
		NetInterface.getInstance().getNewestVersion(new NetCallback.IGetNewestVersionCallback() {
			@Override
			public void onResponseError(boolean retry, int errCode, String errMsg) {
				if (null != waitDialog && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				ToastUtils.show(activity, errMsg);
			}

			@Override
			public void onRequestFail(int errCode) {
				if (null != waitDialog && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				String str = NetErrorManage.getErrStr(errCode);
				ToastUtils.show(activity, str);
			}

			@Override
			public void onSuccess(final AppVersion appVersion) {

				// A null version only dismisses the wait dialog and shows nothing, even for a
				// foreground check.
				if (appVersion == null) {
					if ((null != waitDialog) && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					return;
				}

				// Records the server's code in the application before comparing, even when no
				// update is needed.
				FunChatApplication.getInstance().setVersionCodeInServer(
						appVersion.versioncode);

				if((null != waitDialog) && waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				
				// For example, server code 12 against installed 11 shows the dialog; 11 against 11
				// shows a toast only when the check is in the foreground.
				boolean needUpdate = appVersion.versioncode > AppUtils
						.getAppVersionCode(activity);

				if (needUpdate) {
					showUpdateDialog(activity, appVersion);
				} else if (!isCheckBackground) {
					UIUtils.showToast(activity, activity.getString(R.string.kNewestVersionAlreday));
				}


			}

		});

	}

	private void showUpdateDialog(final Activity activity, final AppVersion version) {
		String content = activity.getResources().getString(R.string.update_content);
		String cancel = activity.getResources().getString(R.string.app_cancel);
		String sure = activity.getResources().getString(R.string.update);
		updateDialog = new SimpleDialog(activity, content, cancel, sure,
				new SimpleDialog.onButtonClick() {

					@Override
					public void onPosBtnClick() {
						updateDialog.setIsDismissClick(false);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(version.download);
						intent.setData(content_url);
						activity.startActivity(intent);
					}

					@Override
					public void onNegBtnClick() {
						updateDialog.setIsDismissClick(true);
						// A non-zero keyupdate makes declining close the activity.
						if (version.keyupdate != 0) {
							activity.finish();
						}
					}
				});
		// Not cancelable, so pressing back cannot skip the choice.
		updateDialog.setCancelable(false);

		updateDialog.show();
	}
}
