/*
 * Turns a finished call into its server-side call record and reports the result to a listener. A
 * caller builds it with either a known server call id or 0 plus the Cyvabex call id, then calls
 * getCallInfo(). With an id of 0, the id is first taken from a local cache or a network lookup.
 * doWhenGetCallIdSuccess then stores the id in mCallId, requests the call info and posts the
 * recording info. Failures reach the listener through onFail with an ERR_TYPE, and success reaches
 * it through onCallInfoCallback.
 */
package com.elberel.funchat.comment;

import android.content.Context;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CallInfo;
import com.elberel.funchat.record.audio.AudioRecManager;

/**
 * 链接后评论对象
 * 
 */
public class CommentControl {
    private static final String TAG = "CommentControl";
    private Context mContext;

    /**
     * Last call info returned by the server; it is assigned only in the success callback of the
     * info request.
     */
    private CallInfo mCallInfo;
    private String mCyvabexCallId;
    private long mCallId;
    private ICallInfoLinster mCallInfoLinster;
    /**
     * Talk length in seconds; it is sent as whole minutes with the recording info.
     */
    private long chatTimeSecond;

    /**
     * NET_UNAVAIABLE is reported before any request when there is no connection, REQ_FAIL when a
     * request itself fails, and SERVER_BACK_ERR when the server answers with an error or, for the
     * id lookup, with a null or 0 id.
     */
    public enum ERR_TYPE {
        NET_UNAVAIABLE, REQ_FAIL, SERVER_BACK_ERR
    }

    /**
     * Receives the outcome of getCallInfo(). A null listener is allowed because every call site
     * checks it first; outcomes are then only logged.
     */
    public interface ICallInfoLinster {
        public void onFail(ERR_TYPE errType);

        public void onCallInfoCallback(CallInfo callInfo);
    }

    public String getmCyvabexCallId() {
        return mCyvabexCallId;
    }

    public long getCallId() {
        return mCallId;
    }

    public CommentControl(Context context, ICallInfoLinster iCallInfoLinster, long chatTimeSecond, String mCyvabexCallId, long mCallId) {
        mContext = context;
        mCallInfoLinster = iCallInfoLinster;
        this.chatTimeSecond = chatTimeSecond;
        this.mCyvabexCallId = mCyvabexCallId;
        this.mCallId = mCallId;
    }

    /**
     * A call id of 0 means the server id is not yet known. It is first resolved from the Cyvabex
     * call id, which then leads on to the same call-info request.
     */
    public void getCallInfo() {
        if (0 == mCallId) {
            AppLog.e(TAG, "getCallInfo, no mCallId, mCyvabexCallId=" + mCyvabexCallId);
            getCallId(mCyvabexCallId);
        } else {
            AppLog.d(TAG, "getCallInfo, mCallId=" + mCallId);
            getCallInfo(mCallId);
        }
    }

    /**
     * 调用接口获得call信息
     * 
     * @param callId
     */
    private void getCallInfo(long callId) {
        // No request is made without a connection, and the failure is reported directly from this
        // call.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (mCallInfoLinster != null) {
                mCallInfoLinster.onFail(ERR_TYPE.NET_UNAVAIABLE);
            }
            return;
        }
        // The outcome is delivered through this callback rather than returned; the access token is
        // read from Prefs when the request is built.
        NetInterface.getInstance().getCallInfo(Prefs.getInstance().getAccessToken(), callId, new NetCallback.IGetCallInfoCallback() {
            @Override
            public void onRequestFail(int errCode) {
                AppLog.d(TAG, "getCallInfo,onRequestFail,showStr:" + NetErrorManage.getErrStr(errCode));
                if (mCallInfoLinster != null) {
                    mCallInfoLinster.onFail(ERR_TYPE.REQ_FAIL);
                }
            }

            @Override
            public void onResponseError(boolean isServerErr, int status, String error) {
                if (mCallInfoLinster != null) {
                    mCallInfoLinster.onFail(ERR_TYPE.SERVER_BACK_ERR);
                }
            }

            @Override
            public void onSuccess(CallInfo callInfo) {
                AppLog.d(TAG, "getCallInfo,onSuccess,callInfo:" + callInfo);
                mCallInfo = callInfo;
                if (mCallInfoLinster != null) {
                    mCallInfoLinster.onCallInfoCallback(mCallInfo);
                }
            }
        });
    }

    /**
     * 调用接口获得callId
     * 
     * @param cyvabexCallId
     */
    private void getCallId(final String cyvabexCallId) {
        // The connection is checked before the cache is read, so a cached id is not used while
        // offline.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (mCallInfoLinster != null) {
                mCallInfoLinster.onFail(ERR_TYPE.NET_UNAVAIABLE);
            }
            return;
        }
        // The cache maps the Cyvabex call id to the server id as text. Any "cid_" is stripped, so
        // "cid_42" and "42" both give 42. Text that fails to parse, or that gives 0, falls through
        // to the network request.
        String tempCallId = Prefs.getInstance().getTempCallId(cyvabexCallId);
        if (!TextUtils.isEmpty(tempCallId)) {
            // 调用本地缓存的值对应的服务器给的id
            AppLog.d(TAG, " 1 - 111 ");
            long temp;
            try {
                temp = Long.parseLong(tempCallId.replace("cid_", ""));
            } catch (NumberFormatException e) {
                temp = 0;
            }
            // A cache hit skips both the request and renameRecord, which runs only for ids fetched
            // from the server.
            if (temp != 0) {
                AppLog.d(TAG, " 1 - 222 ");
                doWhenGetCallIdSuccess(temp);
                return;
            }
        }
        AppLog.d(TAG, " 1 - 333 ");
        NetInterface.getInstance().getCallId(Prefs.getInstance().getAccessToken(), cyvabexCallId, new NetCallback.IGetCallIdCallback() {
            @Override
            public void onRequestFail(int errCode) {
                AppLog.d(TAG, "onRequestFail,showStr:" + NetErrorManage.getErrStr(errCode));
                if (mCallInfoLinster != null) {
                    mCallInfoLinster.onFail(ERR_TYPE.REQ_FAIL);
                }
            }

            @Override
            public void onResponseError(boolean isServerErr, int status, String error) {
                if (mCallInfoLinster != null) {
                    mCallInfoLinster.onFail(ERR_TYPE.SERVER_BACK_ERR);
                }
            }

            @Override
            public void onSuccess(Long callId) {
                AppLog.d(TAG, "callId:" + callId);
                // A successful response with no usable id counts as a server error, and nothing is
                // cached.
                if (callId == null || callId == 0) {
                    if (mCallInfoLinster != null) {
                        mCallInfoLinster.onFail(ERR_TYPE.SERVER_BACK_ERR);
                    }
                } else {
                    // Cached before use, so a later lookup for the same Cyvabex call skips the
                    // request.
                    Prefs.getInstance().setTempCallId(cyvabexCallId, callId + "");
                    // The recording is renamed by its Cyvabex call id before the info request for
                    // the new id starts.
                    AudioRecManager.getInstance(mContext).renameRecord(cyvabexCallId);
                    doWhenGetCallIdSuccess(callId);
                }
            }
        });
    }

    /**
     * 得到通话id成功后，拿着这个id再去调取这次通话的信息，同时调取录音信息接口本地这次录音跟这个id绑定起来
     * 
     * @param callId
     */
    private void doWhenGetCallIdSuccess(long callId) {
        // Storing the id means a later getCallInfo() goes straight to the info request and skips
        // the lookup.
        mCallId = callId;
        getCallInfo(mCallId);
        String account = CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(), Prefs.getInstance().getUCID());// 登录后用户id

        // Minutes use integer division, so 125 seconds is sent as 2 and anything under 60 as 0.
        // The account is built from the logged-in user's UID and UCID.
        NetInterface.getInstance().recordinfo(Prefs.getInstance().getAccessToken(), (int) mCallId, chatTimeSecond / 60, account, null);
    }
}
