/*
 * Shows the current user's praise messages from the local message database in a pull-to-refresh
 * list, 20 rows per page. A refresh resets the page to 1 and reads the newest rows, and load-more
 * reads rows older than the last item shown. Each background read fills the shared buffer mMsgs,
 * which onPostExecute hands to the adapter and then empties. The isReflashing flag lets only one
 * read run at a time, and a broadcast receiver starts a refresh when a new message arrives.
 * Messages of this category are marked read when the screen resumes and when it pauses.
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

/**
 * 点赞消息
 *
 */
public class PraiseMsgActivity extends TitleActivity {

    /**
     * 列表头View的个数
     */
    private static final int LIST_HEAD_VIEW_NUM = 1;
    
    /**
     * Page size for database queries and the threshold for turning on load-more: a batch of 20 or
     * more suggests another page may follow.
     */
    private static final int PER_PAGE_SIZE = 20;
    
    private static final String TAG = "SystemMsgActivity";

    /**
     * Passed to SystemMsgAdapter's constructor to pick its display mode.
     */
    public static final int KEY_PRE_HELP = 2;
    
    private XListView mMsgListView;
    
    /**
     * Buffer for the latest batch only. Background reads append to it, onPostExecute copies it
     * into the adapter, then clears it.
     */
    private LinkedList<SystemMsg> mMsgs;
    
    private SystemMsgAdapter mSystemMsgsAdapter;
    
    private NewMessageReceiver mNewMessageReceiver;
    
    private MsgOnClickListener mMsgOnClickListener;
    
    /**
     * 1-based page number. A value of 1 makes getMsgs read the newest rows, and any larger value
     * makes it read rows older than the last shown item.
     */
    private int mCurPage = 1;
    
    private int mTotalPages;
    
    private IUserMsgDbHelper mUserMsgDbHelper;
    
    private XListView.IXListViewListener mXListViewListener;
    
    private GetMsgsCallback mGetMsgsCallback;

    /**
     * Set once a refresh gets past the network check. While false, a missing network replaces the
     * list with the no-network notice.
     */
    private boolean isLoadedData;
    
    /**
     * 在没有下拉刷新完成之前，无论用户触发多少次刷新动作，预期的行为，都是只按一次刷新处理，以免刷新弹窗过多。
     * <p>此变量就用于检测刷新的操作。
     * <p>false——没有正在刷新<br>
     * <p>true——正在刷新<br>
     */
    private boolean isReflashing;
    
    private TextView mNoItemNoticeTextView,mNoNetTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        
        init();
        
        setTitleBar();
        
        setupView();
        
        showWaittingDialog();
        // Runs through the same listener path as a user pull, so the first page loads with the
        // waiting dialog already showing.
        autoReflash();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Marks this category as read off the UI thread. onPause makes the same call directly.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                mUserMsgDbHelper.setUserMsgReaded(Prefs.getInstance().getUID(), -3);
            }
        }).start();
    }

    /**
     * Returns true when connected. If not connected and nothing has loaded yet, it swaps in the
     * no-network notice, hides the right button and closes the waiting dialog. If data is already
     * shown and the empty notice is hidden, it repeats the check with true. The ifReflash flag
     * doesn't change the outcome, because both of the first two branches do the same thing.
     */
    public boolean checkNetWork(boolean ifReflash) {
        if (!NetworkUtils.isNetWorkConnected(false)) {
            if (ifReflash && !isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                cancelWaittingDialog();
            } else if (!isLoadedData) {
                mNoItemNoticeTextView.setVisibility(View.GONE);
                mNoNetTextView.setVisibility(View.VISIBLE);
                cancelWaittingDialog();
                mRightBtn.setVisibility(View.GONE);
            } else if (mNoItemNoticeTextView.getVisibility() != View.VISIBLE) {
                NetworkUtils.isNetWorkConnected(true);
            }
            AppLog.d(TAG, "onItemClick,网络不给力");
            
            return false;
        }

        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        mUserMsgDbHelper.setUserMsgReaded(Prefs.getInstance().getUID(), -3);
    }
    
    private void init() {
        mMsgs = new LinkedList<SystemMsg>();
        initDataFromLocal();
        // The adapter gets mMsgs here, but onPostExecute later refills the adapter with clear and
        // addList.
        mSystemMsgsAdapter = new SystemMsgAdapter(this, KEY_PRE_HELP);
        mSystemMsgsAdapter.setCostList(mMsgs);
        
        mXListViewListener = new XListView.IXListViewListener() {

            @Override
            public void onRefresh(int id) {
                // Without a network, both list animations are stopped, so the header doesn't stay
                // stuck in its refreshing state.
                if (!checkNetWork(false)) {
                    mMsgListView.stopRefresh();
                    mMsgListView.stopLoadMore();
                    return;
                }
                
                isLoadedData = true;
                
                // Repeated pulls while a read is still running are ignored. getMsgs resets the
                // flag in onPostExecute.
                if (isReflashing) {
                    return;
                }

                // 真实发生的刷新操作
                isReflashing = true;
                mMsgListView.setRefreshTime();
                mCurPage = 1;
                getMsgs(true);
            }

            @Override
            public void onLoadMore(int id) {
                // If a read is already running, load-more is dropped. mCurPage is not advanced, so
                // no page is skipped.
                if (isReflashing) {
                    mMsgListView.stopLoadMore();
                    return;
                }
                isReflashing = true;
                // Once the page is above 1, getMsgs pages by the create_time of the last adapter
                // item instead of by page number.
                mCurPage++;
                getMsgs(false);
            }
        };

        mMsgOnClickListener = new MsgOnClickListener();

        mNewMessageReceiver = new NewMessageReceiver();
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(new NewMessageReceiver.IReflashMsgRunnable() {

            // Starts at -1, so run() does nothing until setMsgType supplies a type.
            private int mMsgType = -1;

            @Override
            public void setMsgType(int msgType) {
                mMsgType = msgType;
            }

            @Override
            public void run() {

                AppLog.d(TAG, "receive new Message,mMsgType:" +mMsgType);
                // A new praise message (type 13) triggers a refresh, which also scrolls back to the top.
                if (mMsgType == 13) {
                    mXListViewListener.onRefresh(0);
                    mMsgListView.setSelection(0);
                }
            }

            @Override
            public void isNewGroup(boolean mGroupFlag) {
            }
        });
        
        IntentFilter inf = new IntentFilter();
        inf.addAction("action.newMsg");

        // Registered for the whole lifetime of the Activity and unregistered in onDestroy.
        registerReceiver(mNewMessageReceiver, inf);
    }
    
    private void initDataFromLocal() {
        DataBaseHelperManager dbhm = DataBaseHelperManager.getInstance();
        if (dbhm != null) {
            mUserMsgDbHelper = dbhm.getUserMsgDbHelper();
        }

        // The unread count for category -3 only feeds mTotalPages. The list itself is always read
        // from the database in getMsgs.
        int totalNum = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUnreadUserMsgCount(Prefs.getInstance().getUID(), -3);
        AppLog.d(TAG, "loadData..num:" + totalNum);
        // Page count is a ceiling division over the unread count. For example, 45 unread gives 45
        // / 20 = 2, plus 1 for the remainder 5, so 3 pages. A count of 0 gives 0 pages.
        mTotalPages = totalNum / PER_PAGE_SIZE + (totalNum % PER_PAGE_SIZE > 0 ? 1 : 0);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }
    
    @Override
    protected void onDestroy() {
        if (mNewMessageReceiver != null) {
            unregisterReceiver(mNewMessageReceiver);
        }
        super.onDestroy();
    }

    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mMsgOnClickListener);

        mRightBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.nicetalk_prise);
    }

    private void setupView() {
        mMsgListView = (XListView) findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);
        
        // Load-more is offered only when at least one full page is buffered. onPostExecute applies
        // the same rule after every read.
        if (mMsgs != null && mMsgs.size() >= PER_PAGE_SIZE) {
            // 列表底部有"点击加载更多"
            mMsgListView.setPullLoadEnable(true);
        } else {
            mMsgListView.setPullLoadEnable(false);
        }
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();
        
        mMsgListView.setAdapter(mSystemMsgsAdapter);
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                int count = mSystemMsgsAdapter.getCount();
                // The range check uses the fixed header count of 1. For example, position 0 is the
                // header and is ignored, and position 1 maps to adapter item 0.
                if (((position - LIST_HEAD_VIEW_NUM) < 0) || ((position  - LIST_HEAD_VIEW_NUM) >= count)) {
                    return;
                } else {
                    position = position - mMsgListView.getHeaderViewsCount();
                }
                SystemMsg msg = mSystemMsgsAdapter.getItem(position);
                
                // Only rows of style 2 open a page. transferSysMsg fills pic for those rows alone,
                // which supplies the thumbnail passed here.
                if (msg.content_type == 2) {// 网页
                    PraiseMsgActivity.this.startActivity(WebViewActivity.createIntent(PraiseMsgActivity.this, msg.url, true,msg.pic, msg.title, msg.content));
                }
            }
        });
        
        mNoItemNoticeTextView = (TextView)findViewById(R.id.msg_no_item);
        mNoItemNoticeTextView.setVisibility(View.GONE);
        
        mNoNetTextView = (TextView)findViewById(R.id.msg_no_net);
        mNoNetTextView.setVisibility(View.GONE);
    }
    
    public void autoReflash() {
        // If there is no network, checkNetWork has already closed the dialog that onCreate opened
        // and shown the no-network notice.
        if (!checkNetWork(false)) {
            return;
        }
        mXListViewListener.onRefresh(0);
        isLoadedData = true;
    }

    private void getMsgs(final boolean ifReflash) {

        if (ifReflash) {
            // Forces a refresh to read from the newest rows, even when the caller didn't reset the
            // page itself.
            mCurPage = 1;
        }

        // do in background
        new AsyncTask<Void, Void, List<SystemMsg>>() {

            @Override
            protected List<SystemMsg> doInBackground(Void... params) {

                // Page 1 takes the newest PER_PAGE_SIZE rows. Later pages use minTime, the
                // create_time of the adapter's last item, as a cursor. For example, if the last
                // shown item has time T, the next batch is up to 20 rows ranked after T.
                if (mCurPage == 1) {
                    // 本地读取第一页
                    List<MessageDb> dbMsgs = mUserMsgDbHelper.getRecentUserHelpMessageList(Prefs.getInstance().getUID() , -3, PER_PAGE_SIZE);
                    if (dbMsgs == null || dbMsgs.isEmpty()) {
                        // An empty query returns the buffer unchanged. onPostExecute then treats
                        // it as an empty batch.
                        return mMsgs;
                    }

                    for (MessageDb msg : dbMsgs) {
                        mMsgs.add(transferSysMsg(msg));
                    }
                } else {
                    LinkedList<SystemMsg> allSystemMsgs = (LinkedList<SystemMsg>) mSystemMsgsAdapter.getDatas();
                    AppLog.d(TAG, "loadData..allList:" + allSystemMsgs);
                    // If the adapter is empty, the cursor stays at 0 and is passed to
                    // getUserMessageList as it is.
                    long minTime = 0;
                    if (allSystemMsgs != null && allSystemMsgs.size() > 0) {
                        minTime = allSystemMsgs.getLast().create_time;
                    }
                    AppLog.d(TAG, "loadData..minTime:" + minTime);

                    List<MessageDb> messageList = mUserMsgDbHelper.getUserMessageList(Prefs.getInstance().getUID(), -3, PER_PAGE_SIZE, minTime);
                    if (messageList == null || messageList.isEmpty()) {
                        return mMsgs;
                    }
                    for (MessageDb msgDb : messageList) {
                       SystemMsg sysMsg = transferSysMsg(msgDb);
                       mMsgs.add(sysMsg);
                    }
                }
                return mMsgs;
            }

            @Override
            protected void onPostExecute(List<SystemMsg> result) {
                cancelWaittingDialog();
                
                // A refresh replaces the adapter contents. A load-more appends to them.
                if (ifReflash) {
                    mSystemMsgsAdapter.clear();
                } 
                // This reads the mMsgs field, not the result argument. doInBackground always
                // returns that same list, so the two are the same.
                mSystemMsgsAdapter.addList(mMsgs);
                
                // 第一页后续，每次加载完都判断一下是否还有下一页。
                if (mMsgs.size() >= PER_PAGE_SIZE) {
                    mMsgListView.setPullLoadEnable(true);
                } else {
                    mMsgListView.setPullLoadEnable(false);
                }
                
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                
                // Must run before mMsgs.clear(), because it decides between the empty notice and
                // the list from the batch size. Clearing first would make every read look empty.
                ifShowNonNotice();
                
                mMsgs.clear();
                
                isLoadedData = true;
                // Releases the guard, so the next pull or load-more can start a read.
                isReflashing = false;
            }

        }.execute((Void) null, (Void) null);
    }
    
    private SystemMsg transferSysMsg(MessageDb dbMsg) {
        if (dbMsg == null) {
            return null;
        }
        
        SystemMsg msg = new SystemMsg();
        msg.title = dbMsg.getTitle();
        msg.content = dbMsg.getContent();
        msg.create_time = dbMsg.getCreateTime();
        // The stored style becomes content_type, and the click handler checks it for the value 2.
        msg.content_type = dbMsg.getStyle();
        msg.url = dbMsg.getFileUrl();
        if (dbMsg.getStyle() == 2) {
            msg.pic = dbMsg.getThumbPicUrl();
        }
        
        return msg;
    }
    
    /**
     * With an empty batch on page 1, it shows the "no items" notice and hides the right button.
     * With an empty batch on a later page, it leaves the screen as it is. With a non-empty batch,
     * it shows the list and the right button.
     */
    private void ifShowNonNotice() {
        if ((mMsgs == null) || mMsgs.size() == 0) {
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

            // 返回
            case R.id.base_left_iv:
                finish();
                break;
            default:
                break;
            }

        }
    }

    /**
     * Handles network results for a system-message request. Each handler ends the list animations
     * and clears isReflashing. After cancel(), results are only logged and dropped.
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
        public void onRequestFail(int requestFlag) {
            // A cancelled request must not touch the list or the shared flags, because a newer
            // request may own them.
            if (cancel) {
                AppLog.e(TAG, "onRequestFail,already canceled.");
                return;
            }
            
            cancelWaittingDialog();
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();

            String showStr = NetErrorManage.getErrStr(requestFlag);
            AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
            FunChatApplication.getInstance().showToast(showStr);
            
            ifShowNonNotice();

            isReflashing = false;
        }

        @Override
        public void onResponseError(boolean interrupted, int errorCode,
                String desc) {
            if (cancel) {
                AppLog.e(TAG, "onBackError,already canceled.");
                return;
            }
            
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            cancelWaittingDialog();
            
            FunChatApplication.getInstance().showToast(desc);
            
            ifShowNonNotice();

            isReflashing = false;
        }

        @Override
        public void onSuccess(final SyatemMsgsInfo systemMsgsInfo) {
            if (cancel) {
                AppLog.e(TAG, "onSuccess,already canceled.");
                return;
            }
            
            AppLog.d(TAG, "onSuccess..");
            cancelWaittingDialog();
            
            if (ifReflash) {
                // A refresh clears the buffer before any check, so a page-1 response with no data
                // leaves nothing behind.
                mMsgs.clear();
            } 
            
            // 没数据
            if (systemMsgsInfo == null || systemMsgsInfo.data == null 
                    || systemMsgsInfo.data.size() == 0) {

                // The "no more" toast is shown only for load-more, since an empty refresh is
                // reported by the empty notice.
                if (!ifReflash) {
                    FunChatApplication.getInstance().showToast(getString(R.string.common_no_more));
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

            // 页码数对不上
            if (systemMsgsInfo.total == 0 || systemMsgsInfo.page != mCurPage
                    || systemMsgsInfo.page_size != PER_PAGE_SIZE
                    || systemMsgsInfo.pages == 0) {
                
                AppLog.d(TAG, "onSuccess,param error.teachersInfo:" + systemMsgsInfo);
                
                if (mCurPage == 1) {
                    mMsgListView.setPullLoadEnable(false);
                }
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                
                ifShowNonNotice();

                isReflashing = false;
                return;
            }

            // After a valid response, mCurPage points to the next page to request. For example,
            // accepting page 1 sets it to 2.
            mCurPage++;
            
            mMsgs.addAll(systemMsgsInfo.data);
            
            AppLog.d(TAG, "onSuccess,mTeachers:"+mMsgs);
            AppLog.d(TAG, "onSuccess,mTeachers.size:" +mMsgs.size());
            
            // In this path the adapter is given the whole buffer, not an appended copy.
            mSystemMsgsAdapter.setCostList(mMsgs);
            mSystemMsgsAdapter.notifyDataSetChanged();
            
            // mCurPage is always above 1 at this point after the increment, so load-more is turned
            // on whenever the server total is at least 20.
            if (mCurPage > 1 && systemMsgsInfo.total >= PER_PAGE_SIZE) {
                mMsgListView.setPullLoadEnable(true);
            }
            mMsgListView.stopRefresh();
            mMsgListView.stopLoadMore();
            
            ifShowNonNotice();

            isReflashing = false;
        }

    }

}
