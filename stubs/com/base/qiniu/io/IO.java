// Stand-in for the Qiniu upload SDK's IO (file upload), a small working replacement: the file is
// sent with its token and key by an HTTPS multipart POST (fields token, key, file) to UPLOAD_URL,
// whose server stores it and answers JSON {"key": ...}. Progress and the answer reach the CallBack
// on the main Looper.
package com.base.qiniu.io;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.base.qiniu.auth.Authorizer;
import com.base.qiniu.rs.CallBack;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.base.qiniu.rs.UploadTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IO {
    /** Where uploads go (the API stand-in server's upload host). */
    public static final String UPLOAD_URL = "https://upload.qiniu.example/";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final int CHUNK = 64 * 1024;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static UploadTaskExecutor putFile(final Context context, final Authorizer auth, final String key,
                                             final Uri uri, final PutExtra extra, final CallBack callBack) {
        final UploadTaskExecutor task = new UploadTaskExecutor();
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upload(app, auth, key, uri, extra, callBack, task);
            }
        });
        return task;
    }

    private static void upload(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
                               final CallBack callBack, final UploadTaskExecutor task) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            long length = -1;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                length = file.length();
                in = new FileInputStream(file);
            } else {
                AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (fd != null) {
                    length = fd.getLength();
                    fd.close();
                }
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
            }
            final long total = length;

            String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
            StringBuilder head = new StringBuilder();
            field(head, boundary, "token", auth == null ? "" : String.valueOf(auth.getUploadToken()));
            if (key != null) {
                field(head, boundary, "key", key);
            }
            if (extra != null && extra.params != null) {
                for (Map.Entry<String, String> e : extra.params.entrySet()) {
                    field(head, boundary, e.getKey(), e.getValue());
                }
            }
            String fileName = key == null ? "file" : key.substring(key.lastIndexOf('/') + 1);
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                    .append("Content-Type: ")
                    .append(extra != null && extra.mimeType != null ? extra.mimeType : "application/octet-stream")
                    .append("\r\n\r\n");
            byte[] headBytes = head.toString().getBytes("UTF-8");
            byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            task.setConnection(conn);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (total >= 0) {
                conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            } else {
                conn.setChunkedStreamingMode(CHUNK);
            }

            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            byte[] buffer = new byte[CHUNK];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task.isCancelled()) {
                    return;
                }
                out.write(buffer, 0, n);
                sent += n;
                final long current = sent;
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProcess(current, total >= 0 ? total : current);
                    }
                });
            }
            out.write(tailBytes);
            out.close();

            final int status = conn.getResponseCode();
            final String reqId = conn.getHeaderField("X-Reqid") == null ? "" : conn.getHeaderField("X-Reqid");
            InputStream body = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            final String response = read(body);
            if (status / 100 == 2) {
                final UploadCallRet ret = new UploadCallRet(status, reqId, response);
                if (ret.getKey() == null) {
                    post(task, failure(callBack, new CallRet(status, reqId, response)));
                } else {
                    post(task, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(ret);
                        }
                    });
                }
            } else {
                post(task, failure(callBack, new CallRet(status, reqId, response)));
            }
        } catch (IOException e) {
            post(task, failure(callBack, new CallRet(-1, e)));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void field(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Runnable failure(final CallBack callBack, final CallRet ret) {
        return new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(ret);
            }
        };
    }

    /** Runs on the main Looper unless the upload was cancelled meanwhile. */
    private static void post(final UploadTaskExecutor task, final Runnable r) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancelled()) {
                    r.run();
                }
            }
        });
    }
}
