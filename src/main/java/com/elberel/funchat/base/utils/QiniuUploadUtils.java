/*
 * Uploads local files to Qiniu storage with upload tokens supplied by the application. uploadPic
 * first asks the application for a token set, then passes its picture token to the string-token
 * uploadFile. Both uploadFile overloads name the remote object after the date, the current time in
 * milliseconds, the user id and a suffix. Each then calls onStart and hands the file to
 * IO.putFile, which reports through the same callback.
 */
package com.elberel.funchat.base.utils;

import android.content.Context;
import android.net.Uri;

import com.base.qiniu.auth.Authorizer;
import com.base.qiniu.io.IO;
import com.base.qiniu.rs.CallBack;
import com.base.qiniu.rs.UploadTaskExecutor;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.IGetQiniuTokenListener;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.data.QiuniuToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QiniuUploadUtils {
    /**
     * Type codes for the typed uploadFile; they choose which token is used and the file suffix.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_VEDIO = 1;
    public static final int TYPE_PICTURE = 2;

    public static void uploadPic(final String filePath, final CallBack callBack) {
        FunChatApplication.getInstance().getQiniuToken(
                new IGetQiniuTokenListener() {
                    @Override
                    public void onGetQiniuToken(boolean success,
                            QiuniuToken token) {
                        // The success flag is not checked. A null token reaches uploadFile, which
                        // shows a "network unavailable" toast and returns without calling any
                        // callback method.
                        uploadFile(FunChatApplication.getInstance(),
                                token == null ? null : token.picture_token, Uri.fromFile(new File(
                                        filePath)), callBack);
                    }
                });
    }

    public static void uploadFile(Context context, int fileType,
            QiuniuToken qiniuTokenInfo, Uri uri, CallBack callBack) {
        if (qiniuTokenInfo == null) {
            ToastUtils.show(context, R.string.common_net_unavailable);
            return;
        }
        Authorizer auth = new Authorizer();
        final int uid = Prefs.getInstance().getUID();
        // An unknown fileType sets no upload token and keeps the ".mp4" suffix.
        String suffix = ".mp4";
        switch (fileType) {
        case TYPE_RECORD:
            auth.setUploadToken(qiniuTokenInfo.file_token);
            suffix = ".amr";
            break;

        case TYPE_VEDIO:
            auth.setUploadToken(qiniuTokenInfo.file_token);
            suffix = ".mp4";
            break;

        case TYPE_PICTURE:
            auth.setUploadToken(qiniuTokenInfo.picture_token);
            suffix = ".jpg";
            break;

        default:
            break;
        }

        // The name is a folder for today's date ("yyyy-MM-dd"), then the millisecond time directly
        // followed by the uid digits. For example, millis 1700000000000 and uid 42 give
        // "170000000000042.jpg" inside that date folder.
        final String filename = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date())
                + File.separator
                + System.currentTimeMillis()
                + uid
                + suffix;
        // onStart fires before putFile, so the callback sees the start before any progress or
        // result.
        callBack.onStart();
        IO.putFile(context, auth, filename, uri, null, callBack);
    }

    public static void uploadFile(Context context, String uploadToken,
            Uri uri, CallBack callBack) {
        String suffix = ".jpg";
        if (uploadToken == null) {
            ToastUtils.show(context, R.string.common_net_unavailable);
            return;
        }
        Authorizer auth = new Authorizer();
        final int uid = Prefs.getInstance().getUID();

        auth.setUploadToken(uploadToken);

        final String filename = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date())
                + File.separator
                + System.currentTimeMillis()
                + uid
                + suffix;
        callBack.onStart();
        IO.putFile(context, auth, filename, uri, null, callBack);
    }

    /**
     * Unlike the other methods this is an instance method; it only forwards the cancel to the
     * given task.
     */
    public void cancelUploadTask(UploadTaskExecutor uploadTask) {
        uploadTask.cancel();
    }
}
