/*
 * Fetches the current advertisement from the server and keeps a local copy of its image in step
 * with it. It records in Prefs whether the ad should be shown, along with its link, image URL and
 * title. checkAppUpdate starts an app update check.
 */
package com.elberel.funchat.base.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.base.utils.DownloadUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.AdvertiseInfo;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

public class ScheduleTask {
	private static final String TAG = "ScheduleTask";

	public static void getAdvertiseInfo(final Activity activity) {
		AppLog.d(TAG, "getAdvertiseInfo..");
		NetInterface.getInstance().getAdvertiseInfo(
				Prefs.getInstance().getAccessToken(),
				new NetCallback.IGetAdvertiseInfoCallback() {

					@Override
					public void onSuccess(AdvertiseInfo advertiseInfo) {
						AppLog.d(TAG,
								"getAdvertiseInfo onSuccess..advertiseInfo:"
										+ advertiseInfo);
						if (advertiseInfo != null) {
							if (advertiseInfo.pic_url != null) {
								final String picUrlNew = advertiseInfo.pic_url;
								final String url = advertiseInfo.url;
								final String webTitle = advertiseInfo.title;
								final String picUrlOld = Prefs.getInstance()
										.getAdPicUrl();
								AppLog.d(TAG,
										"getAdvertiseInfo onSuccess..picUrlOld:"
												+ picUrlOld);
								// The link is saved before the image is handled, so it changes
								// even if the download later fails.
								Prefs.getInstance().setAdWebUrl(url);
								// Same image as before, so the ad is shown again when its file is present.
								if (!TextUtils.isEmpty(picUrlOld)
										&& picUrlNew.equals(picUrlOld)) {
									// When the image URL is unchanged but the file is gone,
									// nothing is downloaded and the show flag is left as it was.
									if (FilePathHelper.isFileExist(FilePathHelper
											.getAdvertiseImagePath())) {
										Prefs.getInstance().setAdNeedShow(true);
									}
								} else {
									// Without an image path there is nowhere to save the download,
									// so the ad is hidden and the method stops.
									if (TextUtils.isEmpty(FilePathHelper
											.getAdvertiseImagePath())) {
										ToastUtils.show(FunChatApplication
												.getInstance(),
												R.string.base_no_dir_for_advertise);
										Prefs.getInstance()
												.setAdNeedShow(false);
										return;
									}
									// The old file is removed first, so a stale image cannot be
									// shown if the new download fails.
									File file = new File(
											FilePathHelper.getAdvertiseImagePath());
									if (file.exists()) {
										file.delete();
									}
									AppLog.d(TAG,
											"getAdvertiseInfo downloadFile..");
									DownloadUtils
											.downloadFile(
													picUrlNew,
													FilePathHelper
															.getAdvertiseImagePath(),
													new DownloadUtils.IDownloadCallback() {

														@Override
														public void onSuccess(
																File file) {
															AppLog.d(
																	TAG,
																	"getAdvertiseInfo downloadFile.onSuccess..");
															// The URL and title are saved only after a
															// successful download. After a failure the stored
															// URL still differs, so the next fetch treats the
															// image as new and tries again.
															Prefs.getInstance()
																	.setAdNeedShow(
																			true);
															Prefs.getInstance()
																	.setAdPicUrl(
																			picUrlNew);
															Prefs.getInstance()
																	.setAdTitle(
																			webTitle);
														}

														@Override
														public void onFailure(
																HttpException exception,
																String error) {
															Prefs.getInstance()
																	.setAdNeedShow(
																			false);
														}
													});

								}
							} else {
								// An ad without a picture URL is hidden.
								Prefs.getInstance().setAdNeedShow(false);
							}
						} else {
							Prefs.getInstance().setAdNeedShow(false);
						}
					}

					// Request failures and error responses leave every stored ad setting
					// unchanged.
					@Override
					public void onRequestFail(int code) {
					}

					@Override
					public void onResponseError(boolean isTokenOutOfDate,
							int code, String info) {
					}
				});
	}

	/**
	 * 检查更新
	 */
	public static void checkAppUpdate(Activity activity) {
		// 检测客户端版本更新
		AppUpdateUtils au = new AppUpdateUtils();
		au.checkUpdate(activity, true);
	}
}
