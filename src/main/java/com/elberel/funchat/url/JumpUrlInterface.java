/*
 * Turns a clicked link into filled-in page jump parameters without blocking the caller.
 * parseCourseOnclick starts a new thread, hands the link and the caller's own parameter object to
 * UrlParser, and then posts one callback to the main thread. The link passes only when parsing
 * succeeded and its host equals ACTION_JUMP_APP; otherwise, or on any exception, onParseError is
 * called. The single shared instance holds no other state, so calls may overlap.
 */
package com.elberel.funchat.url;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.log.AppLog;

/**
 * @Description: 页面转跳接口（转跳页面，并不是转跳链接）
 */
public class JumpUrlInterface {
    public static final String ACTION_JUMP_APP = "course";//转跳app的action

    public static final String HEAD_PROTOCOL = "nicetalkstudentapi";
    private static final String TAG = "JumpUrlInterface";
    private static JumpUrlInterface mInstance = null;

    private JumpUrlInterface() {

    }

    public static JumpUrlInterface getInstance() {
        if (mInstance == null) {
            mInstance = new JumpUrlInterface();
        }
        return mInstance;
    }


    /**
     * 解析课程点击内容
     * Callback的onSuccess会带有填充参数后的contentData。
     *
     * @param onClickUrl
     * @param contentData 回调参数
     * @param commonCallback
     */
    public <T> void parseCourseOnclick(String onClickUrl, T contentData,
                                       UrlCallback.ICommonCallback<T> commonCallback) {
        new Thread() {
            @Override
            public void run() {
                IUrlParser parser = new UrlParser<T>();
                try {
                    ParseDataType<T> dataType = new ParseDataType<T>();
                    // The caller's object is filled in place, so onSuccess receives that same
                    // instance; a null contentData makes parse report failure.
                    dataType.object = contentData;
                    UrlData<T> urlData = parser.parse(onClickUrl, dataType);
                    if (urlData == null || !urlData.isParseOk || TextUtils.isEmpty(urlData.host)
                            || !ACTION_JUMP_APP.equals(urlData.host)) {
                        // Results are posted to the main looper so the callback can touch the UI;
                        // it never runs on this worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                commonCallback.onParseError();
                            }
                        });
                    } else {
                        AppLog.d(TAG, "parseShareOnclick,urlData:" + urlData);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                commonCallback.onSuccess(urlData.data);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            commonCallback.onParseError();
                        }
                    });
                }
                super.run();
            }
        }.start();
    }


}
