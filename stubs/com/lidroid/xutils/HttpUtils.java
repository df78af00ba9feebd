// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the HTTP client, with
// only the members the app calls. The requests are made by okhttp on a background thread and the
// callbacks run on the main thread, as in xUtils. Text answers of GET requests are kept for the
// cache expiry time.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    /**
     * Requests run on an unbounded cached pool here, whereas xUtils runs them on a shared pool of
     * three threads unless it is configured otherwise.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    /** url of a GET -> {time, text} */
    private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long cacheExpiry = 60 * 1000;
    /**
     * Starts at 0 here, so a failed request is tried once, whereas xUtils retries three times
     * unless configured otherwise.
     */
    private int retryCount;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        client = BASE_CLIENT.newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        cacheExpiry = expiryMillis;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Sends a request; the callback gets the answer's text. */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Request request;
        try {
            request = buildRequest(method, url, params == null ? new RequestParams() : params, null);
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e.getMessage(), e));
            return;
        }
        final boolean useCache = method == HttpRequest.HttpMethod.GET && cacheExpiry > 0;
        start(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                String key = request.url().toString();
                Object[] cached = useCache ? GET_CACHE.get(key) : null;
                if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheExpiry) {
                    String text = (String) cached[1];
                    succeed(callBack, new ResponseInfo<T>((T) text, 200, text.length(), true));
                    return;
                }
                try {
                    Response response = execute(request);
                    try {
                        if (!response.isSuccessful()) {
                            fail(callBack, new HttpException(response.code(), response.message()));
                            return;
                        }
                        String text = response.body().string();
                        if (useCache) {
                            GET_CACHE.put(key, new Object[]{System.currentTimeMillis(), text});
                        }
                        succeed(callBack, new ResponseInfo<T>((T) text, response.code(), text.length(), false));
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Downloads url into target. With autoResume an existing part of the file is kept and the rest
     * is asked for with a Range header; with autoRename the file takes the name the server gives in
     * Content-Disposition.
     */
    public void download(String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final File file = new File(target);
        final long have = autoResume && file.isFile() ? file.length() : 0;
        final Request request;
        try {
            request = buildRequest(HttpRequest.HttpMethod.GET, url, new RequestParams(),
                    have > 0 ? "bytes=" + have + "-" : null);
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e.getMessage(), e));
            return;
        }
        start(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = execute(request);
                    try {
                        if (!response.isSuccessful()) {
                            fail(callBack, new HttpException(response.code(), response.message()));
                            return;
                        }
                        boolean append = response.code() == 206;
                        long done = append ? have : 0;
                        long total = response.body().contentLength();
                        total = total < 0 ? -1 : total + done;
                        File parent = file.getAbsoluteFile().getParentFile();
                        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                            throw new IOException("cannot create " + parent);
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            byte[] buf = new byte[8192];
                            long lastReport = 0;
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                long now = System.currentTimeMillis();
                                // Progress goes out at most once per 200 ms here, whereas xUtils
                                // spaces reports by the callback's own rate.
                                if (now - lastReport > 200) {
                                    lastReport = now;
                                    loading(callBack, total, done);
                                }
                            }
                        } finally {
                            out.close();
                        }
                        loading(callBack, total, done);
                        File result = file;
                        Matcher m = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
                        if (autoRename && m.find()) {
                            File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                            if (file.renameTo(renamed)) {
                                result = renamed;
                            }
                        }
                        succeed(callBack, new ResponseInfo<File>(result, response.code(), done, false));
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.getMessage(), e));
                }
            }
        });
    }

    private Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params, String range) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (NameValuePair p : params.getQueryStringParams()) {
            urlBuilder.addQueryParameter(p.getName(), p.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (NameValuePair h : params.getHeaders()) {
            builder.addHeader(h.getName(), h.getValue() == null ? "" : h.getValue());
        }
        if (range != null) {
            builder.header("Range", range);
        }
        if (method == HttpRequest.HttpMethod.POST) {
            builder.post(body(params));
        }
        return builder.build();
    }

    private static RequestBody body(RequestParams params) {
        if (params.getFileParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair p : params.getBodyParams()) {
                form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair p : params.getBodyParams()) {
            multipart.addFormDataPart(p.getName(), p.getValue() == null ? "" : p.getValue());
        }
        for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), f.getValue()));
        }
        return multipart.build();
    }

    private Response execute(Request request) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return client.newCall(request).execute();
            } catch (IOException e) {
                if (attempt >= retryCount) {
                    throw e;
                }
            }
        }
    }

    private void start(final RequestCallBack<?> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
