package com.base.utils;

import android.os.Environment;
import android.text.TextUtils;

/**
 * Folders of the library's own files (logs, crash reports, saved images), under a root folder
 * named mRootDirName on the external storage. The app sets mRootDirName at start.
 */
public class FilePathHelper {

    public static String mRootDirName = "base";

    /** Null when the external storage is not mounted. */
    private static String getRootPath() {
        if (!AppUtils.isSDCardAvailable() || TextUtils.isEmpty(mRootDirName)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mRootDirName;
    }

    public static String getLogPath() {
        return getSubPath("log");
    }

    public static String getCrashPath() {
        return getSubPath("crash");
    }

    public static String getImagePath() {
        return getSubPath("image");
    }

    private static String getSubPath(String name) {
        String root = getRootPath();
        return root == null ? null : root + "/" + name;
    }
}
