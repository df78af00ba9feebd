/*
 * Loads a sensitive-word list into the shared SensitiveWordFilter on behalf of a Service.
 * getHtmlURL asks the server for a descriptor, reads the list from app storage if it is already
 * there or downloads it first, and then parses it on a background thread. The owning Service is
 * stopped with stopSelf after a parse attempt, a download failure or a failed descriptor request.
 */
package com.elberel.funchat.login;

import android.app.Service;
import android.util.Log;

import com.base.utils.DownloadUtils;
import com.fz.lib.sensitiveword.SensitiveWordFilter;
import com.fz.lib.sensitiveword.SimplePreFilter;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.HtmlUrlInfo;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import refactor.common.utils.FZUtils;
import refactor.thirdParty.FZLog;

public class SensitiveWordControl {

	private final static String TAG = SensitiveWordControl.class.getSimpleName();

	private Service mContext;
	public SensitiveWordControl(Service context) {
		mContext = context;
	}

	/**
	 * Holds the last descriptor returned by the server and is set in the success callback.
	 */
	private HtmlUrlInfo	mHtmlUrlInfo;

	public void getHtmlURL() {
		NetInterface.getInstance().getHtmeUrl(new NetCallback.IHtmlUrlCallback() {
			@Override
			public void onSuccess(HtmlUrlInfo htmlUrlInfo) {
				mHtmlUrlInfo = htmlUrlInfo;
				// The same sensitive_word value is used as the download URL and, appended directly
				// to the files directory path, as the local file name.
				String name = mHtmlUrlInfo.sensitive_word;
				if (hasParentSegment(name)) {
					Log.i(TAG, "invalid name");
					return;
				}
				String path = mContext.getFilesDir().getAbsolutePath() + name;
				if (FZUtils.isExist(path)) {
					read(path);
				} else {
					download(mHtmlUrlInfo.sensitive_word, path);
				}
			}

			@Override
			public void onRequestFail(int errorCode) {
				Log.i(TAG, "errorCode = " + errorCode);
				mContext.stopSelf();
			}

			@Override
			public void onResponseError(boolean isLocalError, int localError, String errorDec) {
				Log.i(TAG, "errorDec = " + errorDec);
				mContext.stopSelf();
			}
		});
	}


	/**
	 * Splits the name on / or \ and returns true if any segment is exactly "..". For example
	 * "a/../b" gives true, while "a..b" and null give false.
	 */
	private static boolean hasParentSegment(String name) {
		if (name == null) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	private void read(final String path) {
		FZLog.i(TAG, "path = " + path);
		new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(path));
					String line;
					Set<String> words = new HashSet<String>();
					// Every ".*" is removed from each line and the line is lowercased before it
					// goes into a set, so lines that become equal after this collapse into one
					// entry.
					while(null != (line = br.readLine())) {
						line = line.replace(".*","");
						line = line.toLowerCase();
						words.add(line);
					}
					SensitiveWordFilter.getInstance().initSensitiveWord(words);

					SensitiveWordFilter.getInstance().setPreFilter(new SimplePreFilter());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs in finally, so the service stops whether parsing finished or threw an
					// IOException.
					mContext.stopSelf();
				}
			}
		}).start();
	}

	private void download(String url, String path) {
		DownloadUtils.downloadFile(url, path, new DownloadUtils.IDownloadCallback() {
			@Override
			public void onSuccess(File file) {
				if(null != file) {
					// This local path shadows the outer one, so the read uses wherever the
					// downloader saved the file.
					String path = file.getPath();
					read(path);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i(TAG, "download failed: " + msg);
				mContext.stopSelf();
			}
		});
	}
}
