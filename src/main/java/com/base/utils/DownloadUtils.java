/*
 * Downloads a URL into a file on a pool of background threads and reports back on the main thread.
 * Both public methods queue a task that calls download(). That call does the HTTP request and the
 * file writes, then hands its progress or its result to post(). Up to three downloads run at once;
 * further ones wait in the pool's queue. A failure of any kind reaches the caller as an
 * HttpException.
 */
package com.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads a URL into a file on a background thread; the callbacks run on the main thread. The
 * body goes to "<path>.tmp" first and is renamed to the path only once complete, so a failed
 * download never leaves a partial file under the final name.
 */
public class DownloadUtils {

    public interface IDownloadCallback {
        void onSuccess(File file);

        void onFailure(HttpException exception, String msg);
    }

    /**
     * Reports progress and the result with the url and lid given at the start. lid is only passed
     * back, so one callback can tell several downloads apart.
     */
    public interface CourseDownloadCallback {
        void onLoading(String url, long total, long current, boolean downloading);

        void onSuccess(String url, int lid, File file);

        void onFailure(String url, int lid, HttpException error, String msg);
    }

    private interface Progress {
        void onProgress(long total, long current);
    }

    private static final int TIMEOUT = 30 * 1000;
    /**
     * Every callback goes through this main-looper handler, so callbacks run in the order they
     * were posted. Every onLoading of a download comes before its onSuccess.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the process alive when other threads end.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DownloadUtils");
            t.setDaemon(true);
            return t;
        }
    });

    public static void downloadFile(final String url, final String path, final IDownloadCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No progress listener is passed, so this path reports only success or
                    // failure.
                    final File file = download(url, path, null);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(file);
                            }
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public static void downloadCourseFile(final int lid, final String url, final String path,
                                          final CourseDownloadCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Progress arrives on the pool thread and is reposted to the main thread. The
                    // downloading flag is always true.
                    final File file = download(url, path, new Progress() {
                        @Override
                        public void onProgress(final long total, final long current) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoading(url, total, current, true);
                                    }
                                }
                            });
                        }
                    });
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(url, lid, file);
                            }
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(url, lid, e, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable r) {
        sMainHandler.post(r);
    }

    private static File download(String url, String path, Progress progress) throws HttpException {
        if (url == null || path == null) {
            // A null url or path fails before any file or folder is touched.
            throw new HttpException(0, "no url or no path");
        }
        File target = new File(path);
        File parent = target.getParentFile();
        // Missing parent folders are made first. A failed mkdirs shows up later as an IOException
        // when the temp file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Redirects are followed. Any final status outside 200–299 is turned into an
            // HttpException that carries the code.
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            // getContentLength gives -1 when the server sends no length, so total may be -1 in the
            // progress reports.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long current = 0;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is reported at most about every 64 KB, and once at the end.
                    if (progress != null && current - lastReport >= 64 * 1024) {
                        lastReport = current;
                        progress.onProgress(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (progress != null) {
                // The final report uses the real byte count as total when the length was unknown,
                // so listeners see total equal to current at the end.
                progress.onProgress(total < 0 ? current : total, current);
            }
            if (target.exists()) {
                // An older file under the final name is removed so that renameTo can take its
                // place.
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new HttpException(0, "can not write " + path);
            }
            return target;
        } catch (IOException e) {
            // After an I/O error the partial temp file is deleted. The message falls back to
            // toString() when the exception has none.
            temp.delete();
            throw new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
