/*
 * Shows a pull-to-refresh, pull-to-load-more list of the messages stored for the current UID under
 * the key -2. onCreate wires everything in a fixed order. init builds the message store, adapter,
 * list listener and new-message receiver, setTitleBar and setupView bind the views, and
 * autoReflash starts the first load. Each load runs getMsgs as an AsyncTask that reads a page from
 * the database into mMsgs off the UI thread, then hands that batch to the adapter and empties
 * mMsgs, so mMsgs holds only the batch being loaded. The isReflashing flag blocks a second load
 * while one runs, a broadcast carrying message type 11 forces a fresh reload, and GetMsgsCallback
 * applies the same flag and view updates to paged server responses.
 */
package com.elberel.funchat.tabmine.msgcenter;

import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.elberel.funchat.database.msg.IUserMsgDbHelper;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.data.SystemMsg;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;

import java.util.LinkedList;
import java.util.List;

public class PreHelpActivity extends TitleActivity {

    private static final String TAG = "SystemMsgActivity";

    // 此处要注意，itemAdapter的getCount()中返回的项数是包含headerView的，当最后一个item的上面有一个headerview时，实际len-1, position是指向你所认为的那一个
    private static final int LIST_HEAD_VIEW_NUM = 1;

    //每页数量
    private static final int PER_PAGE_SIZE = 20;

    public static final int KEY_PRE_HELP = 0;

    //当前页
    private int mCurPage = 1;

    //总的页数
    private int mTotalPages;

    private XListView mMsgListView;

    private SystemMsgAdapter mSystemMsgsAdapter;

    private MsgOnClickListener mMsgOnClickListener;

    private TextView mNoItemNoticeTextView;

    private TextView mNoNetTextView;

    private LinkedList<SystemMsg> mMsgs;

    private NewMessageReceiver mNewMessageReceiver;

    private GetMsgsCallback mGetMsgsCallback;

    private IUserMsgDbHelper mUserMsgDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        // init must run before setTitleBar, which attaches the mMsgOnClickListener created there,
        // and before setupView, which installs the list listener and adapter built there.
        init();
        setTitleBar();
        setupView();
        // Shown before the first load; onPostExecute, each GetMsgsCallback path and the offline
        // branch of checkNetWork dismiss it.
        showWaittingDialog();
        autoReflash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the -2 messages read for this UID on a worker thread, so the database write stays
        // off the UI thread when the screen returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUserMsgDbHelper.setUserMsgReaded(Prefs.getInstance().getUID(), -2);
            }
        }).start();
    }

    /**
     * True while a load is in progress; onRefresh and onLoadMore return early while it is set, and
     * onPostExecute or a GetMsgsCallback result clears it.
     */
    private boolean isReflashing;

    /**
     * Set once a load has been started; decides whether an offline check replaces the list with
     * the no-network text or leaves the list in place.
     */
    private boolean isLoadedData;

    private XListView.IXListViewListener mXListViewListener;

    /**
     * Returns true when connected. When offline and nothing has been loaded yet, the no-network
     * text replaces the empty notice, the right title button is hidden and the dialog dismissed,
     * whatever autoFlash is. Once data has loaded, the list stays and NetworkUtils is asked again
     * with true, but only while the empty notice is hidden.
     */
    public boolean checkNetWork(boolean autoFlash) {
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (autoFlash && !isLoadedData) {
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
                if (mNoItemNoticeTextView.getVisibility() != View.VISIBLE) {
                    NetworkUtils.isNetWorkConnected(true);
                }
            }
            AppLog.d(TAG, "onItemClick,网络不给力");
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the same messages read again, here synchronously on the UI thread.
        mUserMsgDbHelper.setUserMsgReaded(Prefs.getInstance().getUID(), -2);
    }

    private void init() {
        // Starts empty; initDataFromLocal only counts messages and does not fill it, so the first
        // rows come from getMsgs.
        mMsgs = new LinkedList<SystemMsg>();
        initDataFromLocal();
        mSystemMsgsAdapter = new SystemMsgAdapter(this, 0);
        mSystemMsgsAdapter.setCostList(mMsgs);
        mXListViewListener = new XListView.IXListViewListener() {

            @Override
            public void onRefresh(int id) {
                // A refresh is refused when offline even though getMsgs reads only the local
                // database; both list indicators are stopped so the pull header does not stay
                // active.
                if (!checkNetWork(false)) {
                    mMsgListView.stopRefresh();
                    mMsgListView.stopLoadMore();
                    return;
                }
                // Marked loaded before the busy check, so a refresh pulled during another load
                // still counts as loaded data.
                isLoadedData = true;
                if (isReflashing) {
                    return;
                }
                isReflashing = true;
                mMsgListView.setRefreshTime();
                // Resetting to page 1 makes getMsgs take the recent-messages query instead of the
                // time cursor.
                mCurPage = 1;
                getMsgs(true);
            }

            @Override
            public void onLoadMore(int id) {
                // A load-more pulled during a running load is dropped and its footer stopped;
                // unlike onRefresh there is no network check.
                if (isReflashing) {
                    mMsgListView.stopLoadMore();
                    return;
                }
                isReflashing = true;
                // Any page above 1 makes doInBackground continue from the oldest loaded
                // create_time, so the page number here only selects that branch.
                mCurPage++;
                getMsgs(false);
            }
        };
        mMsgOnClickListener = new MsgOnClickListener();
        mNewMessageReceiver = new NewMessageReceiver();
        NewMessageReceiver.IReflashMsgRunnable reflashRunnable = new NewMessageReceiver.IReflashMsgRunnable() {
            // Holds the type from the latest setMsgType call; the default -1 never triggers a
            // reload.
            private int mMsgType = -1;

            @Override
            public void setMsgType(int msgType) {
                mMsgType = msgType;
            }

            @Override
            public void run() {
                AppLog.d(TAG, "receive new Message,mMsgType:" + mMsgType);
                // A new appointment message (type 11) triggers a reload. The reload also scrolls back to the top
                // so the newest entries are visible.
                if (mMsgType == 11) {
                    mXListViewListener.onRefresh(0);
                    mMsgListView.setSelection(0);
                }
            }

            @Override
            public void isNewGroup(boolean isNewGroup) {}
        };
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(reflashRunnable);
        // The receiver listens for the action.newMsg broadcast from here until onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newMsg");
        registerReceiver(mNewMessageReceiver, intentFilter);
    }

    private void initDataFromLocal() {
        DataBaseHelperManager helperManager = DataBaseHelperManager.getInstance();
        // mUserMsgDbHelper stays null if the manager is missing; every later database call in this
        // class goes through it.
        if (helperManager != null) {
            mUserMsgDbHelper = helperManager.getUserMsgDbHelper();
        }
        int itemNum = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUnreadUserMsgCount(Prefs.getInstance().getUID(), -2);
        AppLog.d(TAG, "loadData..num:" + itemNum);
        // The unread count rounded up to whole pages: 45 unread gives 45 / 20 = 2 plus 1 for the
        // remainder 5, so 3 pages; 40 gives exactly 2 and 0 gives 0.
        mTotalPages =
                itemNum / PER_PAGE_SIZE + (itemNum % PER_PAGE_SIZE > 0 ? 1 : 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mNewMessageReceiver != null) {
            // Undoes the registerReceiver call made in init.
            unregisterReceiver(mNewMessageReceiver);
        }
        super.onDestroy();
    }

    /**
     * Handles a server page response for this list; after cancel() every callback logs and returns
     * without touching views or state.
     */
    class GetMsgsCallback implements NetCallback.IGetSystemMsgsCallback {
        /**
         * True for a pull refresh: the list is cleared before new data is added and no "no more"
         * toast is shown.
         */
        private boolean ifReflash;

        /**
         * if have cancelled the response
         */
        private boolean cancel;

        GetMsgsCallback(boolean ifReflash) {
            this.ifReflash = ifReflash;
        }

        public void cancel() {
            cancel = true;
        }

        @Override
        public void onRequestFail(int errCode) {
            if (cancel) {
                AppLog.e(TAG, "onRequestFail,already canceled.");
                return;
            }
            // Each failure path dismisses the dialog, stops both list indicators, shows a toast,
            // updates the empty notice and clears isReflashing so the next pull can start a load.
            cancelWaittingDialog();
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            String showStr = NetErrorManage.getErrStr(errCode);
            AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
            FunChatApplication.getInstance().showToast(showStr);
            ifShowNonNotice();
            isReflashing = false;
        }

        @Override
        public void onResponseError(boolean ifReLogin, int errCode, String errMsg) {
            if (cancel) {
                AppLog.e(TAG, "onBackError,already canceled.");
                return;
            }
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            cancelWaittingDialog();
            // The server's own message is shown here, while onRequestFail maps the code through
            // NetErrorManage.
            FunChatApplication.getInstance().showToast(errMsg);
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
                // Cleared before the data check, so an empty refresh result leaves an empty list
                // and ifShowNonNotice shows the empty notice on page 1.
                mMsgs.clear();
            }
            if (msgsInfo == null || msgsInfo.data == null || msgsInfo.data.size() == 0) {
                if (!ifReflash) {
                    FunChatApplication.getInstance().showToast(
                            PreHelpActivity.this.getString(R.string.common_no_more));
                }
                // Load-more is turned off only when the first page is empty; an empty later page
                // keeps it on and only shows the toast.
                if (mCurPage == 1) {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
                return;
            }
            // The response must match the requested page and the 20 item page size and report a
            // non-zero total and page count; a mismatch is handled like an empty result, but
            // without the toast.
            if (msgsInfo.total == 0 || msgsInfo.page != mCurPage || msgsInfo.page_size != PER_PAGE_SIZE
                    || msgsInfo.pages == 0) {
                AppLog.d(TAG, "onSuccess,param error.teachersInfo:" + msgsInfo);
                if (mCurPage == 1) {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
                return;
            }
            // Advanced only after the page is accepted; accepting page 1 makes mCurPage 2 for the
            // next request.
            mCurPage++;
            mMsgs.addAll(msgsInfo.data);
            AppLog.d(TAG, "onSuccess,mTeachers:" + mMsgs);
            AppLog.d(TAG, "onSuccess,mTeachers.size:" + mMsgs.size());
            mSystemMsgsAdapter.setCostList(mMsgs);
            mSystemMsgsAdapter.notifyDataSetChanged();
            // mCurPage is at least 2 after the increment, so load-more is enabled whenever the
            // reported total reaches one page, e.g. total 25; it is not turned off on this path.
            if (mCurPage > 1 && msgsInfo.total >= PER_PAGE_SIZE) {
                mMsgListView.setPullLoadEnable(true);
            }
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            ifShowNonNotice();
            isReflashing = false;
        }
    }

    /**
     * set the title bar
     */
    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        // Uses the listener from init, whose onClick finishes the activity for the back icon's id.
        mLeftIv.setOnClickListener(mMsgOnClickListener);
        // The right button starts hidden; ifShowNonNotice shows it once a batch has rows.
        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.nicetalk_pre_help);
    }

    /**
     * Setup the view.
     */
    private void setupView() {
        mMsgListView = (XListView) findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);
        // mMsgs is still empty at this point, so load-more starts disabled; onPostExecute
        // re-evaluates it after each batch.
        if (mMsgs == null || mMsgs.size() < PER_PAGE_SIZE) {
            mMsgListView.setPullLoadEnable(false);
        } else {
            mMsgListView.setPullLoadEnable(true);
        }
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();
        mMsgListView.setAdapter(mSystemMsgsAdapter);
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = mSystemMsgsAdapter.getCount();
                // Positions are checked against the fixed header count of 1 and then shifted by
                // the list's real header count; with one header, position 1 maps to adapter item
                // 0.
                if (position - LIST_HEAD_VIEW_NUM < 0 || position - LIST_HEAD_VIEW_NUM >= count) {
                    return;
                }
                position -= mMsgListView.getHeaderViewsCount();
                SystemMsg msg = mSystemMsgsAdapter.getItem(position);
                // content type 2 messages open in a web view
                if (msg.content_type == 2) {
                    startActivity(WebViewActivity.createIntent(PreHelpActivity.this, msg.url,
                            true, msg.pic, msg.title, msg.content));
                }
            }
        });
        // Both notice views start hidden; checkNetWork and ifShowNonNotice decide which one
        // appears.
        mNoItemNoticeTextView = (TextView) findViewById(R.id.msg_no_item);
        mNoItemNoticeTextView.setVisibility(View.GONE);
        mNoNetTextView = (TextView) findViewById(R.id.msg_no_net);
        mNoNetTextView.setVisibility(View.GONE);
    }

    public void autoReflash() {
        if (!checkNetWork(false)) {
            return;
        }
        // onRefresh only starts the asynchronous load. The flag set on the next line is therefore
        // in place before onPostExecute runs and sets it again.
        mXListViewListener.onRefresh(0);
        isLoadedData = true;
    }

    private void getMsgs(boolean ifReflash) {
        // Forces page 1 for a refresh even if the caller did not reset mCurPage, which picks the
        // recent-messages branch in doInBackground.
        if (ifReflash) {
            mCurPage = 1;
        }

        // mCurPage and mMsgs are read and appended on the background thread; isReflashing is what
        // keeps a second task from working on them at the same time.
        new AsyncTask<Void, Void, List<SystemMsg>>() {

            @Override
            protected List<SystemMsg> doInBackground(Void... arg0) {
                if (mCurPage == 1) {
                    List<MessageDb> messageList =
                            mUserMsgDbHelper.getRecentUserHelpMessageList(Prefs.getInstance()
                                    .getUID(), -2, PER_PAGE_SIZE);
                    if (messageList == null || messageList.isEmpty()) {
                        // An empty query returns the shared list unchanged; onPostExecute uses
                        // mMsgs directly, not this result.
                        return mMsgs;
                    }
                    for (MessageDb messageDb : messageList) {
                        mMsgs.add(transferSysMsg(messageDb));
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    LinkedList<SystemMsg> allList =
                            (LinkedList<SystemMsg>) mSystemMsgsAdapter.getDatas();
                    AppLog.d(TAG, "loadData..allList:" + allList);
                    // Later pages use time as a cursor: the create_time of the last row the
                    // adapter holds, e.g. 1700, is passed so the query returns up to 20 rows
                    // relative to it; with no rows the cursor is 0.
                    long minTime = 0;
                    if (allList != null && allList.size() > 0) {
                        SystemMsg lastMsg = allList.getLast();
                        minTime = lastMsg.create_time;
                    }
                    AppLog.d(TAG, "loadData..minTime:" + minTime);
                    List<MessageDb> messageList =
                            mUserMsgDbHelper.getUserMessageList(
                                    Prefs.getInstance().getUID(), -2, PER_PAGE_SIZE,
                                    minTime);
                    if (messageList == null || messageList.isEmpty()) {
                        return mMsgs;
                    }
                    for (MessageDb messageDb : messageList) {
                        mMsgs.add(transferSysMsg(messageDb));
                    }
                }

                return mMsgs;
            }

            @Override
            protected void onPostExecute(List<SystemMsg> result) {
                cancelWaittingDialog();
                if (ifReflash) {
                    // A refresh replaces the adapter's rows; a load-more appends the batch after
                    // them.
                    mSystemMsgsAdapter.clear();
                }
                mSystemMsgsAdapter.addList(mMsgs);
                // Load-more stays enabled only while the batch just loaded is a full page.
                if (mMsgs.size() >= PER_PAGE_SIZE) {
                    mMsgListView.setPullLoadEnable(true);
                } else {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                // ifShowNonNotice must run before mMsgs is emptied, since it judges the batch
                // size; clearing afterwards leaves mMsgs empty for the next task.
                ifShowNonNotice();
                mMsgs.clear();
                isLoadedData = true;
                // Cleared last, so a pull that arrives after this point can start the next load.
                isReflashing = false;
            }
        }.execute(null, null);
    }

    /**
     * Copies display fields from a stored row; a null row gives null, and the thumbnail is copied
     * only for style 2, the type the item click opens in a web view.
     */
    private SystemMsg transferSysMsg(MessageDb userMsg) {

        if (userMsg == null) {
            return null;
        }
        SystemMsg msg = new SystemMsg();
        msg.title = userMsg.getTitle();
        msg.content = userMsg.getContent();
        msg.create_time = userMsg.getCreateTime();
        msg.content_type = userMsg.getStyle();
        msg.url = userMsg.getFileUrl();
        if (userMsg.getStyle() == 2) {
            msg.pic = userMsg.getThumbPicUrl();
        }
        return msg;
    }

    private void ifShowNonNotice() {
        // Judges only the latest batch: an empty batch shows the empty notice only on page 1 and
        // leaves the views unchanged on later pages, while any rows hide both notices and show the
        // right title button.
        if (mMsgs == null || mMsgs.size() == 0) {
            if (mCurPage == 1) {
                mNoItemNoticeTextView.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.GONE);
            }
        } else {
            mNoItemNoticeTextView.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mNoNetTextView.setVisibility(View.GONE);
        }
    }

    private class MsgOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back icon's id finishes the activity; other views passed to this listener
            // are ignored.
            if (v.getId() == R.id.base_left_iv) {
                PreHelpActivity.this.finish();
            }
        }
    };
}
