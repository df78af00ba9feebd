/*
 * Shows the user's message groups, read from the local database ten at a time, below a header row
 * that opens system messages and carries an unread badge. Every path fills mMsgs and then hands it
 * to MsgCenterAdapter through setCostList, followed by notifyDataSetChanged. Pull-to-refresh and
 * an "action.newMsg" broadcast reload the newest page, and load-more appends the page after the
 * last item's creation time. The title-bar right button switches between normal mode and edit
 * mode. In edit mode, taps toggle rows, mSelectNum counts them, and the selected groups can be
 * deleted.
 */
package com.elberel.funchat.tabmine.msgcenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NumberIndicatorsView;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgGroupDbHelper;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.tabmine.msgcenter.data.MessageDataHelper;
import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;
import com.elberel.funchat.tabmsgcenter.MsgCenterFragment;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Message list screen with a normal mode, where tapping a row opens the teacher's detail (the
 * appointment group -2 and praise group -3 open their own screens), and an edit mode, where tapping
 * toggles selection. A fixed system-message header row sits above the list.
 */
public class MsgCenterActivity extends TitleActivity {
    private static final String TAG = "MsgCenterActivity";
    private RelativeLayout mSysMsgLay;
    
    /**
     * Current interaction mode. The adapter reads the same value to show or hide row checkboxes,
     * so after every change it must be passed again through setCostList.
     */
    private MsgCenterFragment.MODE mMode = MsgCenterFragment.MODE.NOMAL_MODE;
    private MsgOnClickListener mMsgOnClickListener;
    private XListView mMsgListView;
    private MsgCenterAdapter mSystemMsgsAdapter;
    
    /**
     * Backing list for the adapter, kept in the order the database returns it. getMoreData uses
     * the creation time of its last element as the cursor for the next page.
     */
    private LinkedList<MessageItem> mMsgs;
    private XListView.IXListViewListener mXListViewListener;
    /**
     * Set while onRefresh runs, so that a second refresh callback arriving during it returns at
     * once.
     */
    private boolean isReflashing;
    private RelativeLayout mEditBar;
    private TextView mChooseAllBtn;
    private TextView mDeleteBtn;
    private ImageView mChooseAllImg;
    /**
     * Number of selected rows in edit mode. It is compared with mMsgs.size() to decide whether the
     * choose-all checkbox shows as checked.
     */
    private int mSelectNum;
    private Prefs mPrefs;
    /**
     * Stays 0 if Prefs.getInstance() returns null. Every database query is scoped by this id.
     */
    private int mUserId;
    private NumberIndicatorsView mNumberIndicatorsView;
    /**
     * Page size for each query. A page of at least this many rows enables load-more, and a shorter
     * one disables it.
     */
    private final static int PER_PAGE_NUM = 10;
    /**
     * Number of list positions ahead of the first message row. Item clicks subtract it, so
     * position 2 maps to mMsgs index 0.
     */
    private static final int LIST_HEAD_VIEW_NUM = 2;
    private NewMessageReceiver mNewMessageReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_cennter);
        // init must run before setupView, which attaches the adapter and refresh listener built in
        // init. ifShowNonNotice comes last because it touches mMsgListView, which setupView
        // assigns.
        init();
        setTitleBar();
        setupView();
        ifShowNonNotice();
    }
    
    private void init() {
        mMsgs = new LinkedList<MessageItem>();
        initDataFromLocal();
        mSystemMsgsAdapter = new MsgCenterAdapter(this);
        mSystemMsgsAdapter.setCostList(mMsgs, mMode);
        
        // Both callbacks use mMsgListView, which is assigned later in setupView, the same place
        // where this listener is attached to it.
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                if (isReflashing) {
                    return;
                }
                AppLog.d(TAG, "onRefresh...");
                isReflashing = true;
                mMsgListView.setRefreshTime();
                // Refresh discards everything loaded so far, including pages added by load-more,
                // and re-reads only the newest page. ifShowNonNotice then recomputes the edit
                // button and load-more state from the new size.
                reSetDataFromLocal();
                ifShowNonNotice();
                if (mSystemMsgsAdapter != null) {
                    mSystemMsgsAdapter.setCostList(mMsgs, mMode);
                    mSystemMsgsAdapter.notifyDataSetChanged();
                }
                // Both indicators are stopped, since either a refresh or a load could have been
                // showing.
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                isReflashing = false;
            }
            
            @Override
            public void onLoadMore(int id) {
                AppLog.d(TAG, "onLoadMore..id:" + id);
                // getMoreData may itself turn load-more off when the page comes back short. The
                // adapter then receives the whole grown list, not only the new rows.
                getMoreData();
                mSystemMsgsAdapter.setCostList(mMsgs, mMode);
                mSystemMsgsAdapter.notifyDataSetChanged();
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
            }
        };
        
        mMsgOnClickListener = new MsgOnClickListener();
        
        mNewMessageReceiver = new NewMessageReceiver();
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(new NewMessageReceiver.IReflashMsgRunnable() {
            // Set through setMsgType before run is called. It starts at -1, which matches neither
            // branch, so a run with no type set does nothing.
            private int mMsgType = -1;
            
            @Override
            public void run() {
                if (mMsgType == 2) {
                    // Type 2 reloads the newest page as new items, so any earlier selection is
                    // gone. The count and the choose-all checkbox are reset to match.
                    reSetDataFromLocal();
                    mSelectNum = 0;
                    mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
                    if (mSystemMsgsAdapter != null) {
                        mSystemMsgsAdapter.setCostList(mMsgs, mMode);
                        mSystemMsgsAdapter.notifyDataSetChanged();
                        ifShowNonNotice();
                    }
                } else if (mMsgType == 8){
                    // Type 8 only refreshes the system-message badge in the header.
                    showSysMsgNum();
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
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newMsg");
        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(mNewMessageReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        // Re-read on every resume, so the header badge follows the unread count stored in Prefs.
        showSysMsgNum();
        super.onResume();
    }

    private void initDataFromLocal() {
        mPrefs = Prefs.getInstance();
        if (mPrefs != null) {
            mUserId = mPrefs.getUID();
        }
        
        DataBaseHelperManager.getInstance();
        reSetDataFromLocal();
    }
    
    @Override
    protected void onDestroy() {
        if (mNewMessageReceiver != null) {
            unregisterReceiver(mNewMessageReceiver);
        }
        super.onDestroy();
    }

    private void setTitleBar() {
        // mLeftIv, mRightBtn and mTitleTv are not declared here; they come from TitleActivity. All
        // clicks go to the shared MsgOnClickListener, which dispatches by view.
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mMsgOnClickListener);
        mRightBtn.setOnClickListener(mMsgOnClickListener);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(R.string.msg_edit));
        mTitleTv.setText(R.string.msg_mian_title);
    }
    
    private void setupView() {
        mMsgListView = (XListView)findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);
        // Added as a list header with its own click listener, so it scrolls together with the
        // messages.
        mSysMsgLay = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.msg_sys_item, null);
        mSysMsgLay.setOnClickListener(mMsgOnClickListener);
        mMsgListView.addHeaderView(mSysMsgLay);
        // The badge sits inside the header row, which is why it is looked up through the list
        // after addHeaderView.
        mNumberIndicatorsView = (NumberIndicatorsView) mMsgListView.findViewById(R.id.msg_num);
        mNumberIndicatorsView.setStyle(2);
        
        // Example: a first page of 10 rows enables load-more. A first page of 7 rows means the
        // database had no more, so load-more stays off.
        if (mMsgs != null && mMsgs.size() >= PER_PAGE_NUM) {
            mMsgListView.setPullLoadEnable(true);
        } else {
            mMsgListView.setPullLoadEnable(false);
        }
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();
        mMsgListView.setAdapter(mSystemMsgsAdapter);
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {
                // Taps are ignored when offline. The check runs before the mode is examined, so it
                // blocks selection in edit mode too.
                if (!NetworkUtils.isNetWorkConnected(true)) {
                    return;
                }
                if (mMode == MsgCenterFragment.MODE.NOMAL_MODE) {
                    // The range check drops taps on the header rows, which map to negative
                    // indices.
                    position = position - LIST_HEAD_VIEW_NUM;
                    if (position >= 0 && position < mMsgs.size()) { 
                        MessageItem messageItem = mMsgs.get(position);
                        AppLog.d(TAG, "onItemClick,messageItem:" + messageItem);
                        if (messageItem != null) {
                            TeacherItem teacherItem = MessageDataHelper.getTeacherItem(messageItem);
                            // Teacher id -2 opens PreHelpActivity, -3 opens PraiseMsgActivity, and
                            // any other id opens TeacherDetailInfoActivity. Each gets the same
                            // teacherInfo extra.
                            Intent intent = new Intent(MsgCenterActivity.this, messageItem.getTchId() == -2 ? PreHelpActivity.class
                                    : messageItem.getTchId() == -3 ? PraiseMsgActivity.class : TeacherDetailInfoActivity.class);
                            intent.putExtra("teacherInfo", teacherItem);
                            AppLog.d(TAG, "onItemClick,teacherItem:" + teacherItem);
                            startActivity(intent);
                        }
                    }
                } else if (mMode == MsgCenterFragment.MODE.EDIT_MODE) {
                    position = position - LIST_HEAD_VIEW_NUM;
                    if (position >= 0 && position < mMsgs.size()) { 
                        MessageItem messageItem = mMsgs.get(position);
                        AppLog.d(TAG, "onItemClick,messageItem:" + messageItem);
                        // The tapped row's checkbox is changed directly so it updates at once. The
                        // item's selected flag lets the adapter draw the same state when rows are
                        // recycled.
                        ImageView selectImgView = (ImageView) view.findViewById(R.id.msg_select_img);
                        if (messageItem != null && selectImgView != null) {
                            if (messageItem.isSelected()) {
                                messageItem.setSelected(false);
                                mSelectNum--;
                                selectImgView.setVisibility(View.VISIBLE);
                                selectImgView.setImageResource(R.drawable.checkbox_unselect);
                            } else {
                                messageItem.setSelected(true);
                                mSelectNum++;
                                selectImgView.setVisibility(View.VISIBLE);
                                selectImgView.setImageResource(R.drawable.checkbox_select);
                            }
                            Log.d(TAG, "onItemClick,mSelectNum:" + mSelectNum);
                            // Example: with 3 messages, selecting the third after the other two
                            // makes mSelectNum 3 and checks choose-all. Deselecting any one of
                            // them unchecks it.
                            if (mSelectNum == mMsgs.size()) {
                                mChooseAllImg.setImageResource(R.drawable.checkbox_select);
                            } else {
                                mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
                            }
                        }
                    }
                }
            }
        });
        
        mChooseAllBtn = (TextView) findViewById(R.id.msg_choose_all);
        mDeleteBtn = (TextView) findViewById(R.id.msg_delete);
        mChooseAllBtn.setOnClickListener(mMsgOnClickListener);
        mDeleteBtn.setOnClickListener(mMsgOnClickListener);
        mChooseAllImg = (ImageView) findViewById(R.id.msg_choose_all_img);
        mChooseAllImg.setOnClickListener(mMsgOnClickListener);
        
        mEditBar = (RelativeLayout) findViewById(R.id.edit_bar);
        // Hidden until edit mode is entered, so the choose-all and delete controls are reachable
        // only in edit mode.
        mEditBar.setVisibility(View.GONE);
    }
    
    /**
     * Toggles between the two modes. Entering edit mode disables pull-to-refresh, the back arrow
     * and the system header. Leaving it restores them, clears every item's selected flag and the
     * count, and pushes the list back to the adapter.
     */
    private void handleChangeMode() {
        if (mMode == MsgCenterFragment.MODE.NOMAL_MODE) {
            mMode = MsgCenterFragment.MODE.EDIT_MODE;
            mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
            mSystemMsgsAdapter.setCostList(mMsgs, mMode);
            mSystemMsgsAdapter.notifyDataSetChanged();
            mRightBtn.setText(getString(R.string.msg_cancel));
            mEditBar.setVisibility(View.VISIBLE);
            // A refresh would rebuild mMsgs with unselected items while mSelectNum kept its value,
            // so refresh is turned off in edit mode.
            mMsgListView.setPullRefreshEnable(false);
            mLeftIv.setVisibility(View.GONE);
            mSysMsgLay.setEnabled(false);
        } else {
            mMode = MsgCenterFragment.MODE.NOMAL_MODE;
            mMsgListView.setPullRefreshEnable(true);
            if (mMsgs != null && mMsgs.size() > 0) {
                for (MessageItem item : mMsgs) {
                    if (item != null) {
                        item.setSelected(false);
                    }
                }
            }
            
            mSelectNum = 0;
            mSystemMsgsAdapter.setCostList(mMsgs, mMode);
            mSystemMsgsAdapter.notifyDataSetChanged();
            mRightBtn.setText(getString(R.string.msg_edit));
            mEditBar.setVisibility(View.GONE);
            mLeftIv.setVisibility(View.VISIBLE);
            mSysMsgLay.setEnabled(true);
        }
    }

    private void handleChooseAllBtnOnclick() {
        if (mMsgs == null || mMsgs.size() == 0) {
            return;
        }
        // all selected: clear the selection, otherwise select everything
        if (mSelectNum == mMsgs.size()) {
            for (MessageItem item : mMsgs) {
                if (item != null) {
                    item.setSelected(false);
                    mSelectNum--;
                }
            }
            // The count is assigned outright after each loop, so it ends at 0 or at the list size,
            // whatever the per-item steps produced.
            mSelectNum = 0;
            mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
        } else {
            for (MessageItem item : mMsgs) {
                if (item != null) {
                    item.setSelected(true);
                    mSelectNum++;
                }
            }
            mSelectNum = mMsgs.size();
            mChooseAllImg.setImageResource(R.drawable.checkbox_select);
        }
        
        mSystemMsgsAdapter.setCostList(mMsgs, mMode);
        mSystemMsgsAdapter.notifyDataSetChanged();
    }
    
    /**
     * Hides the edit button when there is nothing to edit and sets load-more from the current
     * size. Example: after deleting down to 9 rows, load-more turns off.
     */
    private void ifShowNonNotice() {
        if (mMsgs == null || mMsgs.size() == 0) {
            mRightBtn.setVisibility(View.GONE);
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
        }
        
        if (mMsgs != null && mMsgs.size() >= PER_PAGE_NUM) {
            mMsgListView.setPullLoadEnable(true);
        } else {
            mMsgListView.setPullLoadEnable(false);
        }
    }

    private void getMoreData() {
        // With nothing loaded there is no cursor, so the newest page is read instead.
        if (mMsgs.isEmpty()) {
            reSetDataFromLocal();
            return;
        }
        // Fetches the next page of up to PER_PAGE_NUM groups, keyed on the creation time of the
        // last loaded item.
        List<MessageGroupDb> groups = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupList(mUserId, PER_PAGE_NUM, mMsgs.getLast().getCreateTime());
        addGroups(groups);
        // A null or short page means the end was reached. Example: 10 requested and 4 returned
        // turns load-more off.
        if (groups == null || groups.size() < PER_PAGE_NUM) {
            mMsgListView.setPullLoadEnable(false);
        }
    }
    
    private void handleDeleteBtnOnClick() {
        if (mMsgs == null || mMsgs.size() == 0) {
            return;
        }
        IUserMsgGroupDbHelper groupDbHelper = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper();
        for (MessageItem item : mMsgs) {
            if (item != null && item.isSelected()) {
                // Rows are deleted in the database by message id. mMsgs itself is not changed
                // while it is being iterated.
                groupDbHelper.deleteUserMsgGroup(item.getMsgId());
            }
        }
        // The list is rebuilt from the database first. handleChangeMode then leaves edit mode,
        // since the delete button is only visible there, which also clears the selection and
        // pushes the new list to the adapter.
        reSetDataFromLocal();
        handleChangeMode();
        ifShowNonNotice();
    }
    
    private void reSetDataFromLocal() {
        // Clearing first means this yields only the newest page and drops any rows loaded by
        // load-more.
        mMsgs.clear();
        addGroups(DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getRecentUserMsgGroupList(mUserId, PER_PAGE_NUM));
    }

    /**
     * MessageDataHelper converts each database group into a MessageItem, appended at the end so
     * the query's order is kept. Null input adds nothing.
     */
    private void addGroups(List<MessageGroupDb> groups) {
        if (groups == null) {
            return;
        }
        for (MessageGroupDb group : groups) {
            mMsgs.add(MessageDataHelper.getMessageItem(group));
        }
    }
    
    private void showSysMsgNum() {
        // Shows the count only when it is positive; zero or a negative value hides the badge.
        int num = Prefs.getInstance().getUnReadCount();
        if (num > 0) {
            mNumberIndicatorsView.setNum(num);
            mNumberIndicatorsView.setVisibility(View.VISIBLE);
        } else {
            mNumberIndicatorsView.setVisibility(View.GONE);
        }
    }
    
    private class MsgOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The header row is matched by identity before the id switch.
            if (view == mSysMsgLay) {
                Intent intent = new Intent(MsgCenterActivity.this, SystemMsgActivity.class);
                startActivity(intent);
                return;
            }
            
            int id = view.getId();
            switch (id) {
            case R.id.base_left_iv:
                MsgCenterActivity.this.finish();
                break;
            case R.id.base_right_btn:
                handleChangeMode();
                break;
            case R.id.msg_choose_all:
                handleChooseAllBtnOnclick();
                break;
            case R.id.msg_delete:
                handleDeleteBtnOnClick();
                break;
            // The checkbox image behaves exactly like the choose-all text; both toggle select-all.
            case R.id.msg_choose_all_img:
                handleChooseAllBtnOnclick();
                break;
            }
        }
        
    }
}
