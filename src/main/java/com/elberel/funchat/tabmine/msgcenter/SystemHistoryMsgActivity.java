/*
 * Shows the signed-in user's system messages in a pull-to-refresh list, one page of up to 20
 * messages at a time. onCreate must call init before setupView and autoReflash, because init
 * creates the message list, adapter, list listener and new-message receiver, setupView attaches
 * them to the list view, and the first refresh needs that view. A refresh resets the page to 1,
 * and getMsgs requests the current page through NetInterface. GetMsgsCallback then replaces or
 * extends mMsgs and advances the page. The flags isReflashing and isLoadedData, shared by the
 * listener and the callback, stop overlapping refreshes and choose between the no-network and
 * empty-list notices.
 */
package com.elberel.funchat.tabmine.msgcenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.SystemMsg;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;

import java.util.LinkedList;

public class SystemHistoryMsgActivity extends TitleActivity {
	/**
	 * Passed to the adapter constructor as its message kind.
	 */
	public final static int KEY_SYSTEM = 1;
    /**
     * Number of header rows ahead of the first message, subtracted from a clicked list position.
     */
    private static final int LIST_HEAD_VIEW_NUM = 1;
    /**
     * Page size sent with each request; a reply reporting a different page_size is rejected, and
     * load-more is enabled only once the list holds at least this many messages.
     */
    private static final int PER_PAGE_SIZE = 20;
    private static final String TAG = "SystemHistoryMsgActivity";

    private XListView mMsgListView;
    private SystemMsgAdapter mSystemMsgsAdapter;
    private XListView.IXListViewListener mXListViewListener;

    private LinkedList<SystemMsg> mMsgs;
    /**
     * Next page to request: reset to 1 on refresh and incremented after each accepted page.
     */
    private int mCurPage = 1;
    /**
     * Callback of the newest request; getMsgs cancels the previous one so a late reply cannot
     * change the list.
     */
    private GetMsgsCallback mGetMsgsCallback;

    private NewMessageReceiver mNewMessageReceiver;
    private MsgOnClickListener mMsgOnClickListener;
    private Prefs mPrefs;
    private int mUserId;

    /**
     * Set once a refresh has started with network; while false, a lost connection replaces the
     * list with the no-network notice.
     */
    private boolean isLoadedData;
    private TextView mNoItemNoticeTextView;
    private TextView mNoNetTextView;
    /**
     * True from the start of a refresh until its callback reports any outcome; while true, further
     * refreshes and load-more are ignored.
     */
    private boolean isReflashing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        init();
        setTitleBar();
        setupView();
        showWaittingDialog();
        autoReflash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清理消息未读记录
        Prefs.getInstance().clearUnReadMsg();
    }

    /**
     * Returns whether the device is online. When offline with nothing loaded, both branches show
     * the no-network notice, hide the right button and close the waiting dialog, so showFlag does
     * not change the result. When offline with data loaded, it checks the connection again,
     * passing true, only while the empty-list notice is hidden.
     */
    public boolean checkNetWork(boolean showFlag) {
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (showFlag && !isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                cancelWaittingDialog();
            } else if (!isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                cancelWaittingDialog();
                mRightBtn.setVisibility(View.GONE);
            } else {
                if (mNoItemNoticeTextView.getVisibility() != View.VISIBLE)
                    NetworkUtils.isNetWorkConnected(true);
            }
            AppLog.d(TAG, "onItemClick,网络不给力");
            return false;
        }
        return true;
    }

    private void init() {
        mMsgs = new LinkedList<SystemMsg>();
        initDataFromLocal();
        mSystemMsgsAdapter = new SystemMsgAdapter(this, KEY_SYSTEM);
        mSystemMsgsAdapter.setCostList(mMsgs);
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                // Without network, both indicators are stopped so the pull header does not keep
                // spinning.
                if (!checkNetWork(false)) {
                    mMsgListView.stopRefresh();
                    mMsgListView.stopLoadMore();
                    return;
                }
                // This is set before the duplicate check, so even an ignored refresh marks data as
                // loaded.
                isLoadedData = true;
                if (isReflashing) {
                    return;
                }
                isReflashing = true;
                mMsgListView.setRefreshTime();
                mCurPage = 1;
                getMsgs(true);
            }

            @Override
            public void onLoadMore(int id) {
                // Load-more waits while a refresh is pending, so the refresh reply is kept and
                // page 1 is not appended a second time.
                if (isReflashing) {
                    mMsgListView.stopLoadMore();
                    return;
                }
                // Requests mCurPage, which the last accepted reply has already moved to the next
                // page.
                getMsgs(false);
            }
        };
        mMsgOnClickListener = new MsgOnClickListener();
        mNewMessageReceiver = new NewMessageReceiver();
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(new NewMessageReceiver.IReflashMsgRunnable() {
            // Type given by the receiver before it calls run; -1 until a type is set.
            private int mMsgType = -1;
            @Override
            public void setMsgType(int msgType) {
                mMsgType = msgType;
            }
            @Override
            public void isNewGroup(boolean isNewGroup) {
            }
            @Override
            public void run() {
                AppLog.d(TAG, "receive new Message,mMsgType:" + mMsgType);
                // 8: system message type
                if (mMsgType == 8) {
                    // The refresh goes through the list listener so its network check and
                    // isReflashing guard apply, and the list then scrolls to the top.
                    mXListViewListener.onRefresh(0);
                    mMsgListView.setSelection(0);
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newMsg");
        // Registered here and unregistered in onDestroy, so it lives as long as the activity.
        registerReceiver(mNewMessageReceiver, intentFilter);
    }

    private void initDataFromLocal() {
        mPrefs = Prefs.getInstance();
        if (mPrefs != null) {
            mUserId = mPrefs.getUID();
        }
        DataBaseHelperManager.getInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mNewMessageReceiver != null)
            unregisterReceiver(mNewMessageReceiver);
        super.onDestroy();
    }

    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mMsgOnClickListener);
        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.msg_sys_title);
    }

    private void setupView() {
        mMsgListView = (XListView) findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);
        // mMsgs is still empty at this point, so load-more starts disabled until a full page
        // arrives.
        if (mMsgs != null && mMsgs.size() >= PER_PAGE_SIZE)
            mMsgListView.setPullLoadEnable(true);
        else
            mMsgListView.setPullLoadEnable(false);
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();
        mMsgListView.setAdapter(mSystemMsgsAdapter);
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies position 0, so position 1 maps to message 0; a tap on the
                // header or past the end is ignored.
                int msgPos = position - LIST_HEAD_VIEW_NUM;
                if (msgPos < 0 || msgPos >= mMsgs.size()) {
                    return;
                }
                SystemMsg messageItem = mMsgs.get(msgPos);
                AppLog.d(TAG, "onItemClick,messageItem:" + messageItem);
                if (messageItem == null) {
                    return;
                }
                int itemPos = position - mMsgListView.getHeaderViewsCount();
                SystemMsg msgItem = mSystemMsgsAdapter.getItem(itemPos);
                // content type 2: message opens a web page
                if(msgItem.content_type == 2){
                    Intent intent = WebViewActivity.createIntent(SystemHistoryMsgActivity.this, msgItem.url, true, 
                                                                 msgItem.pic, msgItem.title, msgItem.content);
                    startActivity(intent);
                }
            }
        });
        mNoItemNoticeTextView = (TextView) findViewById(R.id.msg_no_item);
        mNoItemNoticeTextView.setVisibility(View.GONE);
        mNoNetTextView = (TextView) findViewById(R.id.msg_no_net);
        mNoNetTextView.setVisibility(View.GONE);
    }

    public void autoReflash() {
        // 获取网络数据刷新
        if (!checkNetWork(false)) {
            return;
        } else {
            // onRefresh starts the first request; the waiting dialog shown in onCreate is closed
            // by the callback.
            mXListViewListener.onRefresh(0);
            isLoadedData = true;
        }
    }

    /*
     * @param ifReflash 是否是刷新数据
     */
    private void getMsgs(boolean ifReflash) {
        // When offline, it closes the waiting dialog and stops load-more without sending a
        // request.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onResume,网络不给力");
            cancelWaittingDialog();
            mMsgListView.stopLoadMore();
            return;
        }
        if (ifReflash) {
            mCurPage = 1;
        }
        // Cancelling the pending callback drops its reply. For example, a refresh started while a
        // load-more is pending discards the load-more result.
        if (mGetMsgsCallback != null) {
            mGetMsgsCallback.cancel();
        }
        mGetMsgsCallback = new GetMsgsCallback(ifReflash);
        AppLog.d(TAG, "getMsgs..");
        // After a refresh this sends page 1; once page 1 is accepted, the next load-more sends
        // page 2.
        NetInterface.getInstance().getSystemMsgs(Prefs.getInstance().getAccessToken(), mCurPage, PER_PAGE_SIZE,
                mGetMsgsCallback);
    }

    /**
     * An empty list shows the empty-list notice and hides the right button; otherwise the notice
     * is hidden and the button shown. The no-network notice is hidden in both cases. Load-more is
     * enabled from list size: 20 messages enable it, 7 disable it.
     */
    private void ifShowNonNotice() {
        if (mMsgs == null || mMsgs.size() == 0) {
            mNoItemNoticeTextView.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
            mNoNetTextView.setVisibility(View.GONE);
        } else {
            mNoItemNoticeTextView.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mNoNetTextView.setVisibility(View.GONE);
        }
        if (mMsgs != null && mMsgs.size() >= PER_PAGE_SIZE)
            mMsgListView.setPullLoadEnable(true);
        else
            mMsgListView.setPullLoadEnable(false);
    }

    private class MsgOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_left_iv:
                    finish();
                    break;
            }
        }
    }

    /**
     * One instance is created per request. ifReflash decides whether the reply replaces or extends
     * the list, and cancel, set by the next getMsgs, makes each handler return at once.
     */
    class GetMsgsCallback implements NetCallback.IGetSystemMsgsCallback {
        private boolean cancel;
        private boolean ifReflash;
        
        GetMsgsCallback(boolean ifReflash) {
            this.ifReflash = ifReflash;
        }

        public void cancel() {
            cancel = true;
        }

        @Override
        public void onRequestFail(int errorCode) {
            // Each handler that is not cancelled ends by clearing isReflashing, so the next
            // refresh can start.
            if (cancel) {
                AppLog.e(TAG, "onRequestFail,already canceled.");
                return;
            }
            cancelWaittingDialog();
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            // The error code is turned into a message by NetErrorManage and shown as a toast.
            String showStr = NetErrorManage.getErrStr(errorCode);
            AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
            FunChatApplication.getInstance().showToast(showStr);
            ifShowNonNotice();
            isReflashing = false;
        }

        @Override
        public void onResponseError(boolean isLocal, int backErrorCode, String errorMsg) {
            if (cancel) {
                AppLog.e(TAG, "onBackError,already canceled.");
                return;
            }
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            cancelWaittingDialog();
            FunChatApplication.getInstance().showToast(errorMsg);
            ifShowNonNotice();
            isReflashing = false;
        }

        @Override
        public void onSuccess(SyatemMsgsInfo msgsInfo) {
            if (cancel) {
                AppLog.e(TAG, "onSuccess,already canceled.");
                return;
            }
            AppLog.d(TAG, "onSuccess..");
            cancelWaittingDialog();
            if (ifReflash) {
                // The list is cleared before the reply is checked, so a refresh reply that is
                // empty or rejected leaves mMsgs empty.
                mMsgs.clear();
            }
            if (msgsInfo != null && msgsInfo.data != null && msgsInfo.data.size() != 0) {
                // A reply is accepted only when total and pages are nonzero, page equals mCurPage
                // and page_size equals 20. For example, a reply for page 1 to a request for page 2
                // is rejected, and the list keeps its current messages.
                if (msgsInfo.total == 0 || msgsInfo.page != mCurPage || msgsInfo.page_size != PER_PAGE_SIZE || msgsInfo.pages == 0) {
                	AppLog.d(TAG, "onSuccess,param error.teachersInfo:" + msgsInfo);
                    if (mCurPage == 1)
                        mMsgListView.setPullLoadEnable(false);
                    mMsgListView.stopRefresh();
                    mMsgListView.stopLoadMore();
                    ifShowNonNotice();
                    isReflashing = false;
                    return;
                }
                // The page advances before the messages are added, so after page 1 is accepted
                // mCurPage is 2.
                mCurPage++;
                mMsgs.addAll(msgsInfo.data);
                AppLog.d(TAG, "onSuccess,mTeachers:" + mMsgs);
                AppLog.d(TAG, "onSuccess,mTeachers.size:" + mMsgs.size());
                mSystemMsgsAdapter.setCostList(mMsgs);
                mSystemMsgsAdapter.notifyDataSetChanged();
                // A total of 20 or more enables load-more here, but ifShowNonNotice below sets it
                // again from the list size. With total 25 and 20 messages held, it stays enabled.
                if (mCurPage > 1 && msgsInfo.total >= PER_PAGE_SIZE) {
                    mMsgListView.setPullLoadEnable(true);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
            } else {
                // The "no more" toast appears only for load-more. An empty refresh reply instead
                // shows the empty-list notice through ifShowNonNotice.
                if(!ifReflash){
                    FunChatApplication.getInstance().showToast(getString(R.string.common_no_more));
                }
                if (mCurPage == 1)
                    mMsgListView.setPullLoadEnable(false);
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
            }
        }
    }
}
