/*
 * Shows the signed-in user's system messages from the local message database in a pull-to-refresh
 * list, 20 at a time. onCreate wires the pieces in order: init opens the database helper, works
 * out the page count and builds the list listener and a broadcast receiver; setupView binds the
 * list; autoReflash then starts the first load. Every refresh or load-more runs getMsgs, which
 * fills mMsgs on a background thread and hands it to the adapter on the UI thread. mMsgs is only a
 * staging buffer for each batch, while the adapter keeps the rows on display.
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
import com.elberel.funchat.database.msg.ISysMsgDbHelper;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.data.SystemMsg;
import com.elberel.funchat.tabmine.msgcenter.data.SyatemMsgsInfo;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;

import java.util.LinkedList;
import java.util.List;

/**
 * 系统消息类
 */
public class SystemMsgActivity extends TitleActivity {
    
    private static final String TAG = "SystemMsgActivity";
    
    /**
     * Rows read per database query; also the page size used to work out mTotalPages and to check
     * network replies.
     */
    private static final int PER_PAGE_SIZE = 20;
    
    private XListView mMsgListView;
    
    /**
     * Holds only the batch being loaded, filled by getMsgs or GetMsgsCallback and emptied again
     * once the adapter has taken it.
     */
    private LinkedList<SystemMsg> mMsgs;
    
    private TextView mNoItemNoticeTextView;
    
    private TextView mNoNetTextView;
    
    private SystemMsgAdapter mSystemMsgsAdapter;
    
    /**
     * Set once a load has started; after that a lost connection no longer swaps the list for the
     * no-network view.
     */
    private boolean isLoadedData;
    
    /**
     * Guards onRefresh so a pull and a new-message broadcast cannot start overlapping page-one
     * loads; each load path resets it when it finishes.
     */
    private boolean isReflashing;
    
    private XListView.IXListViewListener mXListViewListener;
    
    /**
     * One-based page number; load-more raises it before querying, and refresh puts it back to 1.
     */
    private int mCurPage = 1;
    
    private int mTotalPages;
    
    /**
     * Number of list headers, used to turn a click position into an adapter index.
     */
    private static final int LIST_HEAD_VIEW_NUM = 1;
    
    private NewMessageReceiver mNewMessageReceiver;
    
    private GetMsgsCallback mGetMsgsCallback;
    
    private MsgOnClickListener mMsgOnClickListener;
    
    private ISysMsgDbHelper mSysMsgDbHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        init();
        setTitleBar();
        setupView();
        // The dialog is closed by getMsgs when the load finishes, or by checkNetWork when there is
        // no connection.
        showWaittingDialog();
        autoReflash();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are cleared in the preferences, and the database rows are marked read on a
        // worker thread so the query stays off the UI thread.
        Prefs.getInstance().clearUnReadMsg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSysMsgDbHelper.setSysMsgReaded(Prefs.getInstance().getUID());
            }
        }).start();
    }
    
    public boolean checkNetWork(boolean showNoNet) {
        // The outcome depends on whether anything has loaded. Before the first load, the empty and
        // no-network views are swapped and the dialog is closed, whatever showNoNet is. After a
        // load, the check is only repeated with true, and only while the empty notice is hidden.
        // In every case the method returns false.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (showNoNet && !isLoadedData) {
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
                if (View.VISIBLE != mNoItemNoticeTextView.getVisibility()) {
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
        Prefs.getInstance().clearUnReadMsg();
    }
    
    private void init() {
        mMsgs = new LinkedList<SystemMsg>();
        initDataFromLocal();
        mSystemMsgsAdapter = new SystemMsgAdapter(SystemMsgActivity.this, LIST_HEAD_VIEW_NUM);
        mSystemMsgsAdapter.setCostList(mMsgs);
        // The listener refers to mMsgListView, which setupView assigns later, so it must not fire
        // before setupView has run.
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                // Refresh is gated on connectivity. On failure both list spinners are stopped, or
                // they would keep spinning.
                if (!checkNetWork(false)) {
                    mMsgListView.stopRefresh();
                    mMsgListView.stopLoadMore();
                    return;
                }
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
                // Load-more has no isReflashing guard. The page is raised first so getMsgs takes
                // the older-than-last-row branch.
                mCurPage++;
                getMsgs(false);
            }
        };
        
        mMsgOnClickListener = new MsgOnClickListener();
        
        mNewMessageReceiver = new NewMessageReceiver();
        // The receiver sets the message type before it runs this. Only type 8 triggers a refresh
        // and a scroll back to the top; all other types are ignored.
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(new NewMessageReceiver.IReflashMsgRunnable() {
            private int mMsgType = -1;
            
            @Override
            public void run() {
                AppLog.d(TAG, "receive new Message,mMsgType:" + mMsgType);
                if (mMsgType == 8) {
                    mXListViewListener.onRefresh(0);
                    mMsgListView.setSelection(0);
                }
            }
            
            @Override
            public void setMsgType(int msgType) {
                mMsgType = msgType;
            }
            
            @Override
            public void isNewGroup(boolean isNewGroup) {
                
            }
        });
        IntentFilter newMessageFilter = new IntentFilter();
        newMessageFilter.addAction("action.newMsg");
        // Registered here and unregistered in onDestroy, so it lives for the whole activity.
        registerReceiver(mNewMessageReceiver, newMessageFilter);
    }
    
    private void initDataFromLocal() {
        DataBaseHelperManager dataBaseHelperManager = DataBaseHelperManager.getInstance();
        if (dataBaseHelperManager != null) {
            mSysMsgDbHelper = dataBaseHelperManager.getSysMsgDbHelper();
        }
        int totalNum = mSysMsgDbHelper.getSysMsgNum(Prefs.getInstance().getUID());
        AppLog.d(TAG, "loadData..num:" + totalNum);
        // Rounds up to whole pages: 45 messages gives 45/20 = 2 plus 1 for the remainder, so 3
        // pages; 40 gives exactly 2.
        mTotalPages = totalNum / PER_PAGE_SIZE + (totalNum % PER_PAGE_SIZE > 0 ? 1 : 0);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        
        if (mNewMessageReceiver != null) {
            // Unregistered before super.onDestroy while the activity context is still valid.
            unregisterReceiver(mNewMessageReceiver);
        }
        super.onDestroy();
    }
    
    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mMsgOnClickListener);
        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.nicetalk_team);
    }
    
    private void setupView() {
        mMsgListView = (XListView)findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);
        // mMsgs is still empty at this point, so load-more starts out disabled until a loaded page
        // turns it on.
        if (null == mMsgs || mMsgs.size() < PER_PAGE_SIZE) {
            mMsgListView.setPullLoadEnable(false);
        } else {
            mMsgListView.setPullLoadEnable(true);
        }
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();
        mMsgListView.setAdapter(mSystemMsgsAdapter);
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long arg3) {
                
                int count = mSystemMsgsAdapter.getCount();
                //检查position是否越界，防止header挡住了itemData越界
                if (position - LIST_HEAD_VIEW_NUM < 0 || position - LIST_HEAD_VIEW_NUM >= count) {
                    return;
                }
                // With one header, a tap at position 1 becomes adapter index 0.
                position -= mMsgListView.getHeaderViewsCount();// 去头部
                SystemMsg systemMsgs = mSystemMsgsAdapter.getItem(position);
                // Only type-2 messages open a web page, passing the url, thumbnail, title and
                // content. Other rows do nothing.
                if (systemMsgs.content_type == 2) {
                    startActivity(WebViewActivity.createIntent(SystemMsgActivity.this,
                                                               systemMsgs.url,
                                                               true,
                                                               systemMsgs.pic,
                                                               systemMsgs.title,
                                            systemMsgs.content));
                }
            }
        });
        mNoItemNoticeTextView = (TextView)findViewById(R.id.msg_no_item);
        mNoItemNoticeTextView.setVisibility(View.GONE);
        mNoNetTextView = (TextView)findViewById(R.id.msg_no_net);
        mNoNetTextView.setVisibility(View.GONE);
    }
    
    public void autoReflash() {
        if (checkNetWork(false)) {
            // onRefresh repeats the network check and sets isLoadedData itself; when offline this
            // branch is skipped and checkNetWork has already closed the dialog.
            mXListViewListener.onRefresh(0);
            isLoadedData = true;
        }
    }
    
    private void getMsgs(final boolean ifReflash) {
        if (ifReflash) {
            mCurPage = 1;
        }
        
        new AsyncTask<Void, Void, List<SystemMsg>>() {
            @Override
            protected List<SystemMsg> doInBackground(Void... par) {
                
                // Page one reloads the total page count and takes the newest 20 rows. Later pages
                // use the create_time of the last row on screen as a cursor and fetch the next 20
                // older ones. If the list is empty the cursor falls back to 0.
                if (mCurPage == 1) {
                    int totalNum = mSysMsgDbHelper.getSysMsgNum(Prefs.getInstance().getUID());
                    mTotalPages = totalNum / PER_PAGE_SIZE + (totalNum % PER_PAGE_SIZE > 0 ? 1 : 0);
                    List<MessageDb> sysMsgs = mSysMsgDbHelper.getRecentSysMessageList(Prefs.getInstance().getUID(), PER_PAGE_SIZE);
                    if (null == sysMsgs || sysMsgs.isEmpty()) {
                        // The result is always mMsgs itself; onPostExecute reads the field, not
                        // this value.
                        return mMsgs;
                    }
                    for (MessageDb messageDb : sysMsgs) {
                        mMsgs.add(transferSysMsg(messageDb));
                    }
                } else {
                    LinkedList<SystemMsg> allList = (LinkedList<SystemMsg>)mSystemMsgsAdapter.getDatas();
                    AppLog.d(TAG, "loadData..allList:" + allList);
                    long minTime = 0;
                    if (allList != null && allList.size() > 0) {
                        SystemMsg lastInfo = allList.getLast();
                        minTime = lastInfo.create_time;
                    }
                    AppLog.d(TAG, "loadData..minTime:" + minTime);
                    List<MessageDb> sysMsgs = mSysMsgDbHelper.getSysMessageList(Prefs.getInstance().getUID(), PER_PAGE_SIZE, minTime);
                    if (null == sysMsgs || sysMsgs.isEmpty()) {
                        return mMsgs;
                    }
                    for (MessageDb messageDb : sysMsgs) {
                        mMsgs.add(transferSysMsg(messageDb));
                    }
                }
                return mMsgs;
            }
            
            @Override
            protected void onPostExecute(List<SystemMsg> result) {
                cancelWaittingDialog();
                if (ifReflash) {
                    // A refresh replaces what is on screen, while load-more appends to it.
                    mSystemMsgsAdapter.clear();
                }
                mSystemMsgsAdapter.addList(mMsgs);
                // With 3 pages in total, load-more stays on after pages 1 and 2 and turns off once
                // page 3 is shown.
                if (mCurPage < mTotalPages) {
                    mMsgListView.setPullLoadEnable(true);
                } else {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                // This runs before mMsgs.clear() so the notice reflects the batch just loaded.
                ifShowNonNotice();
                mMsgs.clear();
                // Clearing isReflashing here lets the next pull or new-message broadcast start
                // another refresh; isLoadedData stays set since the list has been loaded.
                isLoadedData = true;
                isReflashing = false;
            }
        }.execute(null, null);
    }

    /**
     * Maps a database row to a list item. A null row gives a null item, and the thumbnail is
     * copied only for style-2 rows, the same style that makes a row open a web page.
     */
    private SystemMsg transferSysMsg(MessageDb messageDb) {
        if (null == messageDb) {
            return null;
        }
        SystemMsg sysMsg = new SystemMsg();
        sysMsg.title = messageDb.getTitle();
        sysMsg.content = messageDb.getContent();
        sysMsg.create_time = messageDb.getCreateTime();
        sysMsg.content_type = messageDb.getStyle();
        sysMsg.url = messageDb.getFileUrl();
        if (messageDb.getStyle() == 2) {
            sysMsg.pic = messageDb.getThumbPicUrl();
        }
        return sysMsg;
    }
    
    /*
     * description: 是否显示暂无消息的提示，列表为空，自动显示提示
     * input:
     * output:
     * return: void
     */
    private void ifShowNonNotice() {
        // An empty batch shows the no-messages notice only on page one. An empty load-more keeps
        // the rows already on screen.
        if (null == mMsgs || 0 == mMsgs.size()) {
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
            switch (v.getId()) {
                case R.id.base_left_iv:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Handles replies to a network request for system messages, appending into mMsgs by page.
     * After cancel() every callback returns without touching the views.
     */
    class GetMsgsCallback implements NetCallback.IGetSystemMsgsCallback {
        private boolean ifReflash;
        
        private boolean cancel;
        
        GetMsgsCallback(boolean ifReflash) {
            this.ifReflash = ifReflash;
        }
        
        public void cancel() {
            cancel = true;
        }
        
        @Override
        public void onRequestFail(int errorCode) {
            if (cancel) {
                AppLog.e(TAG, "onRequestFail,already canceled.");
                return;
            }
            // Every exit path stops both spinners and clears isReflashing; otherwise later pulls
            // would be ignored.
            cancelWaittingDialog();
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            String showStr = NetErrorManage.getErrStr(errorCode);
            AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
            FunChatApplication.getInstance().showToast(showStr);
            ifShowNonNotice();
            isReflashing = false;
        }
        
        @Override
        public void onResponseError(boolean noNetWork, int errorCode, String errorMsg) {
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
        public void onSuccess(SyatemMsgsInfo systemMsgInfo) {
            if (cancel) {
                AppLog.e(TAG, "onSuccess,already canceled.");
                return;
            }
            AppLog.d(TAG, "onSuccess..");
            
            cancelWaittingDialog();
            // On refresh the buffer is emptied first, so the reply replaces the list instead of
            // adding to it.
            if (ifReflash) {
                mMsgs.clear();
            }
            // 返回数据有误，列表为空
            if (null == systemMsgInfo || null == systemMsgInfo.data || 0 == systemMsgInfo.data.size()) {
                
                // The no-more toast appears only for load-more; an empty refresh shows the empty
                // notice instead.
                if (!ifReflash) {
                    FunChatApplication.getInstance()
                    .showToast(getString(com.elberel.funchat.R.string.common_no_more));
                }
                if (mCurPage == 1) {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
                return;
            }
            
            // A reply is used only if it is non-empty and matches the request: the page equals
            // mCurPage, the page size equals 20, and total and pages are both nonzero.
            if (0 == systemMsgInfo.total || systemMsgInfo.page != mCurPage
                    || PER_PAGE_SIZE != systemMsgInfo.page_size || 0 == systemMsgInfo.pages) {
                AppLog.d(TAG, "onSuccess,param error.teachersInfo:" + systemMsgInfo);
                if (mCurPage == 1) {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                ifShowNonNotice();
                isReflashing = false;
                return;
            }
            // Raising the page after a good reply lines up the next load-more with the server's
            // following page.
            mCurPage++;
            mMsgs.addAll(systemMsgInfo.data);
            AppLog.d(TAG, "onSuccess,mTeachers:" + mMsgs);
            AppLog.d(TAG, "onSuccess,mTeachers.size:" + mMsgs.size());
            // update list view.
            mSystemMsgsAdapter.setCostList(mMsgs);
            mSystemMsgsAdapter.notifyDataSetChanged();
            
            // After the increment mCurPage is at least 2, so load-more turns on when the server
            // reports 20 or more messages in total.
            if ((mCurPage > 1) && systemMsgInfo.total >= PER_PAGE_SIZE) {
                mMsgListView.setPullLoadEnable(true);
            }
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            ifShowNonNotice();
            isReflashing = false;
        }
    }
}
