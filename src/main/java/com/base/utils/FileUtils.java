package com.base.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. A missing file is left alone.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Deletes what the path holds. With deleteSelf false a directory is emptied but kept.
     */
    public static boolean delete(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (deleteSelf || !file.isDirectory()) {
            return delete(file);
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return ok;
    }

    /**
     * Renames dir/oldName to dir/newName. An existing dir/newName is replaced only when overwrite
     * is true; otherwise the rename is refused.
     */
    public static boolean renameFile(String dir, String oldName, String newName, boolean overwrite) {
        if (dir == null || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return false;
        }
        if (oldName.equals(newName)) {
            return true;
        }
        File oldFile = new File(dir, oldName);
        if (!oldFile.exists()) {
            return false;
        }
        File newFile = new File(dir, newName);
        if (newFile.exists()) {
            if (!overwrite) {
                return false;
            }
            delete(newFile);
        }
        return oldFile.renameTo(newFile);
    }
}
