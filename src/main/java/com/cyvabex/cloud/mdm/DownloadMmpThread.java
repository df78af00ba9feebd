/*
 * Runs the native download on its own thread and logs its return code.
 */
package com.cyvabex.cloud.mdm;

import android.util.Log;

/**
 * 在单独线程中下载音频档案(mmp), 结果只记录日志
 */
class DownloadMmpThread extends Thread {

    @Override
    public void run() {
        try {
            int ret = Mdm.NativeDownloadMmp();
            Log.d("mdm", "DownloadMmp ret:" + ret);
        } catch (UnsatisfiedLinkError e) {
            Log.e("mdm", "DownloadMmp failed, no native library", e);
        }
    }
}
