/*
 * Runs the native upload of one file path on its own thread and logs the path with its return
 * code.
 */
package com.cyvabex.cloud.mdm;

import android.util.Log;

/**
 * 在单独线程中上传音频档案(mmp), 结果只记录日志
 */
class UploadMmpThread extends Thread {

    /**
     * Set once at construction, so each thread uploads one file.
     */
    private final String mMmpFilePath;

    UploadMmpThread(String mmpFilePath) {
        mMmpFilePath = mmpFilePath;
    }

    @Override
    public void run() {
        try {
            int ret = Mdm.NativeUploadMmp(mMmpFilePath);
            Log.d("mdm", "UploadMmp " + mMmpFilePath + " ret:" + ret);
        } catch (UnsatisfiedLinkError e) {
            Log.e("mdm", "UploadMmp failed, no native library", e);
        }
    }
}
