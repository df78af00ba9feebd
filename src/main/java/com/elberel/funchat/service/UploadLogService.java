/*
 * Zips the log folder under the external cache directory and uploads the zip to Qiniu storage,
 * using an upload token from the app's server. onCreate fixes both paths, and onStartCommand zips
 * on a background thread and fetches a token only when none is cached. uploadQiniu then sends the
 * file under a name built from the UID and the time. Failures before the upload go through
 * showUploadFailToast, while the upload callbacks report their own result. Either way, text is
 * shown only when the starting intent asked for toasts.
 */
package com.elberel.funchat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.base.log.AppLog;
import com.base.qiniu.auth.Authorizer;
import com.base.qiniu.io.IO;
import com.base.qiniu.rs.CallBack;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.utils.ZipUtil;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.QiuniuToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 上传log日志
 */
public class UploadLogService extends Service {
    private static final String KEY_IS_SHOW_TOAST = "is_show_toast";
    private String mLogPath;
    private String mLogZipPath;
    private boolean mIsShowToast;
    private Context mContext;
    /**
     * Cached for the life of this service instance, so later starts reuse the token without asking
     * the server.
     */
    private QiuniuToken mQiuniuToken;

    public static Intent createIntent(Context context, boolean isShowToast) {
        Intent intent = new Intent(context, UploadLogService.class);
        intent.putExtra(KEY_IS_SHOW_TOAST, isShowToast);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // For example, a cache directory /x gives /x/mtc as the folder and /x/mtc.zip as the
        // archive.
        mLogPath = getExternalCacheDir().getPath() + File.separator + "mtc";
        mLogZipPath = mLogPath + ".zip";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Overwrites the flag of any earlier start, so the latest start decides whether toasts
            // appear, even for an upload still in progress.
            mIsShowToast = intent.getBooleanExtra(KEY_IS_SHOW_TOAST, false);
            final Thread zipThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failure to zip is caught below and reported as an upload failure; no
                        // token is requested then.
                        ZipUtil.zipFolder(mLogPath, mLogZipPath);
                        //获取token
                        if (mQiuniuToken == null) {
                            NetInterface.getInstance().getQiniuToken(Prefs.getInstance().getAccessToken(), new NetCallback.IGetQiniuTokenCallback() {
                                @Override
                                public void onSuccess(QiuniuToken qiuniuToken) {
                                    // Saved before uploading so the next start skips the token
                                    // request.
                                    mQiuniuToken = qiuniuToken;
                                    uploadQiniu();
                                }

                                @Override
                                public void onRequestFail(int i) {
                                    showUploadFailToast("上传失败");
                                }

                                @Override
                                public void onResponseError(boolean b, int i, String s) {
                                    showUploadFailToast("上传失败 " + s);
                                }
                            });
                        } else {
                            uploadQiniu();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showUploadFailToast("上传失败");
                    }
                }
            });
            zipThread.start();

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showUploadFailToast(final String message) {
        if (!mIsShowToast) {
            return;
        }
        // Posted to the main looper because callers run on the zip thread or in network callbacks
        // that may be off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, message);
            }
        });
    }

    private void uploadQiniu() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String formatDate = simpleDateFormat.format(date);
        // For UID 42 the name is ql_u42_, then fourteen digits from year down to second in GMT+8,
        // then .zip, so one user's uploads differ by time alone.
        String logZipName = "ql_u" + Prefs.getInstance().getUID() + "_" + formatDate + ".zip";
        AppLog.d("UploadLog", logZipName);
        Authorizer mAuthorizer = new Authorizer();
        // Authorizes the upload with the token's file_token, so mQiuniuToken must be set before
        // uploadQiniu is called.
        mAuthorizer.setUploadToken(mQiuniuToken.file_token);
        Uri uri = Uri.fromFile(new File(mLogZipPath));
        IO.putFile(mContext, mAuthorizer, logZipName, uri, null, new CallBack() {
            @Override
            public void onSuccess(UploadCallRet ret) {
                if (mIsShowToast) {
                    ToastUtils.show(mContext, "上传成功");
                }
            }

            @Override
            public void onFailure(CallRet ret) {
                if (mIsShowToast) {
                    ToastUtils.show(mContext, "上传失败 " + ret.getResponse());
                }
            }

            @Override
            public void onProcess(long current, long total) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
