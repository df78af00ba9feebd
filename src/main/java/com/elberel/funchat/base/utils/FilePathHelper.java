/*
 * Builds paths to the app's storage folders under one root and offers small file helpers. Every
 * folder getter returns null when external storage is unavailable. The results are path strings
 * only; no directory is created here.
 */
package com.elberel.funchat.base.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;

import java.io.File;

public class FilePathHelper {

	public static String getRootPath() {
		if (!AppUtils.isSDCardAvailable()) {
			return null;
		}
		// Below API 19 the root is a NiceTalk folder on shared external storage; from 19 on it is
		// the app-specific external files directory named "common".
		if (Build.VERSION.SDK_INT < 19)
			return Environment.getExternalStorageDirectory() + "/NiceTalk";
		else
			return FunChatApplication.getInstance().getExternalFilesDir("common").getAbsolutePath();
	}

	public static String getCrashPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/crash";
	}

	public static String getCachePath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/cache";
	}


	public static String getImageSavePath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/nicetalk_image";
	}

	public static String getMsgPicPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/msg/pic";
	}

	public static String getPhotoPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/photo";
	}

	public static String getCourseZipPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/course/zip";
	}

	public static String getCoursePath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/course";
	}

	public static String getAudioPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/audio";
	}

	public static String getVideoPath() {
		if (getRootPath() == null) {
			return null;
		}
		return getRootPath() + "/video";
	}

	public static String getAdvertiseImagePath() {
		if (getRootPath() == null) {
			return null;
		}
		// Built from getCachePath, giving root + "/cache/advertise.png".
		return getCachePath() + "/advertise.png";
	}


	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int index = url.lastIndexOf("/");
		if (index == -1) {
			return url;
		} else {
			return url.substring(index + 1);
		}
	}


	public static boolean isFileExist(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * path must not be null; only existing regular files are deleted, and directories or missing
	 * paths return false.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}
}
