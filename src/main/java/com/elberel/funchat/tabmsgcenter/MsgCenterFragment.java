package com.elberel.funchat.tabmsgcenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleFragment;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NumberIndicatorsView;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.IUserMsgGroupDbHelper;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.tabmine.msgcenter.MsgCenterAdapter;
import com.elberel.funchat.tabmine.msgcenter.PraiseMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.PreHelpActivity;
import com.elberel.funchat.tabmine.msgcenter.SystemMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.data.MessageDataHelper;
import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;

import java.util.LinkedList;
import java.util.List;

public class MsgCenterFragment extends TitleFragment{
    private static final String TAG = "MsgCenterActivity";
    private int mUserId;
    /**
     * The mode is passed to the adapter with the list, so every mode change must be followed by
     * setCostList and notifyDataSetChanged.
     */
    public enum MODE {NOMAL_MODE, EDIT_MODE};
    private MODE mMode = MODE.NOMAL_MODE;
    private int mSelectNum;
    private static final int LIST_HEAD_VIEW_NUM = 2;
    private ViewGroup    mFindLayout;
    private XListView   mMsgListView;
    private NumberIndicatorsView mNumberIndicatorsView;
    private RelativeLayout mEditBar;
    private ImageView mChooseAllImg;
    private TextView mChooseAllBtn;
    private TextView mDeleteBtn;
    private RelativeLayout mSysMsgLay;
    private MsgCenterAdapter mSystemMsgsAdapter;
    private XListView.IXListViewListener mXListViewListener;
    private LinkedList<MessageItem> mMsgs;
    private Prefs mPrefs;
    private MsgOnClickListener mMsgOnClickListener;
    private NewMessageReceiver mNewMessageReceiver;
    private boolean isReflashing;
    private static final int PER_PAGE_NUM = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mFindLayout = (ViewGroup) inflater.inflate(R.layout.activity_msg_cennter, container, false);
        // mContentView is only available after super.onCreateView, so the inflated layout is added
        // after that call.
        mContentView.addView(mFindLayout);

        // init must run before setTitleBar and setupView, which use the click listener, list
        // listener, adapter and mMsgs it creates; ifShowNonNotice comes last because it needs
        // mMsgListView from setupView.
        init();
        setTitleBar();
        setupView();

        ifShowNonNotice();

        return v;
    }
    private void init(){
        mMsgs = new LinkedList<MessageItem>();
        initDataFromLocal();
        mSystemMsgsAdapter = new MsgCenterAdapter(getActivity());
        mSystemMsgsAdapter.setCostList(mMsgs, mMode);
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int i) {
                // The flag stops a second refresh from starting while one is running. It is set
                // before the reload and cleared only after both list indicators are stopped.
                if(isReflashing){
                    return;
                }
                AppLog.d(TAG, "onRefresh...");
                isReflashing = true;
                mMsgListView.setRefreshTime();
                reSetDataFromLocal();
                if(mSystemMsgsAdapter != null){
                    mSystemMsgsAdapter.setCostList(mMsgs, mMode);
                    mSystemMsgsAdapter.notifyDataSetChanged();
                }
                // Both indicators are stopped so neither the refresh header nor the load-more
                // footer keeps spinning.
                mMsgListView.stopRefresh();
                mMsgListView.stopLoadMore();
                isReflashing = false;
            }
            @Override
            public void onLoadMore(int i) {
                AppLog.d(TAG, "onLoadMore..id:"+i);
                // Unlike onRefresh, loading more has no re-entry guard.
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
            // Starting at -1, run() does nothing until setMsgType supplies 2 or 8.
            private int mMsgType = -1;
            @Override
            public void run() {
                if (mMsgType == 2) {
                    reSetDataFromLocal();
                    mSelectNum = 0;
                    mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
                    if(mSystemMsgsAdapter != null){
                        mSystemMsgsAdapter.setCostList(mMsgs, mMode);
                        mSystemMsgsAdapter.notifyDataSetChanged();
                        ifShowNonNotice();
                    }
                } else if(mMsgType == 8) {
                    showSysMsgNum();
                }
            }

            @Override
            public void setMsgType(int msgType) {
                mMsgType = msgType;
            }

            @Override
            public void isNewGroup(boolean isNew) {

            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.newMsg");
        // The receiver is registered on the hosting activity here and unregistered in onDestroy.
        // Both calls must use the same activity.
        getActivity().registerReceiver(mNewMessageReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        // The system message count is refreshed on every resume, including a return from
        // SystemMsgActivity.
        showSysMsgNum();
        super.onResume();
    }

    private void initDataFromLocal(){
        mPrefs = Prefs.getInstance();
        if(mPrefs != null){
            mUserId = mPrefs.getUID();
        }
        reSetDataFromLocal();
    }

    @Override
    public void onDestroy() {
        if(mNewMessageReceiver != null){
            getActivity().unregisterReceiver(mNewMessageReceiver);
        }
        super.onDestroy();
    }
    private void setTitleBar() {
        mLeftBtn.setVisibility(View.GONE);
        mRightBtn.setOnClickListener(mMsgOnClickListener);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(R.string.msg_edit));
        mTitleTv.setText(R.string.msg_mian_title);
    }

    private void setupView(){
        mMsgListView = (XListView)mFindLayout.findViewById(R.id.msg_listview);
        mMsgListView.setXListViewListener(mXListViewListener, 0);

        mSysMsgLay = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.msg_sys_item, null);
        mSysMsgLay.setOnClickListener(mMsgOnClickListener);
        mMsgListView.addHeaderView(mSysMsgLay);
        mNumberIndicatorsView = (NumberIndicatorsView)mMsgListView.findViewById(R.id.msg_num);
        mNumberIndicatorsView.setStyle(2);
        /* 是否显示下拉加载  */
        if(mMsgs != null && mMsgs.size() >= PER_PAGE_NUM){
            mMsgListView.setPullLoadEnable(true);
        }else {
            mMsgListView.setPullLoadEnable(false);
        }
        mMsgListView.setPullRefreshEnable(true);
        mMsgListView.setRefreshTime();

        mMsgListView.setAdapter(mSystemMsgsAdapter);

        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While offline every item click is ignored, including selection toggles in edit
                // mode.
                if(!NetworkUtils.isNetWorkConnected(true)){
                    return;
                }
                if(mMode == MODE.NOMAL_MODE){
                    MessageItem messageItem = null;
                    // The list counts two header rows ahead of the messages, one being the system
                    // message row added in setupView. For example, position 2 maps to
                    // mMsgs.get(0), and positions 0 and 1 fail the range check and are ignored.
                    i = i - LIST_HEAD_VIEW_NUM;
                    if(i >= 0 && i < mMsgs.size()){
                        messageItem = mMsgs.get(i);
                        AppLog.d(TAG, "onItemClick,messageItem:"+messageItem);

                        if(null != messageItem){
                            TeacherItem teacherItem = MessageDataHelper.getTeacherItem(messageItem);
                            // the push receiver's groups: appointments (-2) and praise (-3)
                            Intent intent = new Intent(getActivity(), messageItem.getTchId() == -2 ? PreHelpActivity.class
                                    : messageItem.getTchId() == -3 ? PraiseMsgActivity.class : TeacherDetailInfoActivity.class);
                            intent.putExtra("teacherInfo",teacherItem);
                            AppLog.d(TAG, "onItemClick,teacherItem:" + teacherItem);
                            startActivity(intent);
                        }
                    }
                }else if(mMode == MODE.EDIT_MODE){
                    MessageItem messageItem = null;
                    i = i - LIST_HEAD_VIEW_NUM;
                    if(i >= 0 && i < mMsgs.size()){
                        messageItem = mMsgs.get(i);
                        AppLog.d(TAG, "onItemClick,messageItem:"+messageItem);
                        ImageView selectImg = (ImageView)view.findViewById(R.id.msg_select_img);
                        if(null != messageItem && null != selectImg){
                            // Tapping a row toggles its selection. mSelectNum moves by one in step
                            // with the item so it matches the number of selected items.
                            if(messageItem.isSelected()){
                                messageItem.setSelected(false);
                                mSelectNum --;
                                selectImg.setVisibility(View.VISIBLE);
                                selectImg.setImageResource(R.drawable.checkbox_unselect);
                            }else {
                                messageItem.setSelected(true);
                                mSelectNum ++;
                                selectImg.setVisibility(View.VISIBLE);
                                selectImg.setImageResource(R.drawable.checkbox_select);
                            }
                            Log.d(TAG, "onItemClick,mSelectNum:" + mSelectNum);
                            // The choose-all icon shows as selected only when the running count
                            // equals the list size, e.g. 5 of 5.
                            if(mSelectNum == mMsgs.size()){
                                mChooseAllImg.setImageResource(R.drawable.checkbox_select);
                            }else {
                                mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
                            }
                        }
                    }
                }
            }
        });

        mChooseAllBtn = (TextView)mFindLayout.findViewById(R.id.msg_choose_all);
        mDeleteBtn = (TextView)mFindLayout.findViewById(R.id.msg_delete);
        mChooseAllBtn.setOnClickListener(mMsgOnClickListener);
        mDeleteBtn.setOnClickListener(mMsgOnClickListener);

        mChooseAllImg = (ImageView)mFindLayout.findViewById(R.id.msg_choose_all_img);
        mChooseAllImg.setOnClickListener(mMsgOnClickListener);

        mEditBar = (RelativeLayout)mFindLayout.findViewById(R.id.edit_bar);
        mEditBar.setVisibility(View.GONE);
    }

    private class MsgOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The system row is a header view, so it is matched by reference before the id switch.
            if(view == mSysMsgLay){
                Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                startActivity(intent);
                return;
            }
            switch (view.getId()){
                case R.id.base_right_btn:
                    handleChangeMode();
                    break;
                case R.id.msg_choose_all_img:
                case R.id.msg_choose_all:
                    handleChooseAllBtnOnclick();
                    break;
                case R.id.msg_delete:
                    handleDeleteBtnOnClick();
                    break;
                default:
            }
        }
    };
    /**
     * Toggles between the two modes. Entering edit mode blocks pull refresh and the system row.
     * Leaving it clears every selection and resets the count to 0, so the next edit session starts
     * empty.
     */
    private void handleChangeMode(){
        if(mMode == MODE.NOMAL_MODE){
            mMode = MODE.EDIT_MODE;
            mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
            mSystemMsgsAdapter.setCostList(mMsgs, mMode);
            mSystemMsgsAdapter.notifyDataSetChanged();
            mRightBtn.setText(getString(R.string.msg_cancel));
            mEditBar.setVisibility(View.VISIBLE);
            /*     编辑模式下  禁止下拉刷新       */
            mMsgListView.setPullRefreshEnable(false);
            /*   添加编辑模式下  不响应系统消息点击事件   */
            mSysMsgLay.setEnabled(false);
        }else {
            mMode = MODE.NOMAL_MODE;
            mMsgListView.setPullRefreshEnable(true);
            if(null != mMsgs && mMsgs.size() > 0){
                for(MessageItem messageItem : mMsgs){
                    if(null != messageItem){
                        messageItem.setSelected(false);
                    }
                }
            }
            mSelectNum = 0;
            mSystemMsgsAdapter.setCostList(mMsgs, mMode);
            mSystemMsgsAdapter.notifyDataSetChanged();
            mRightBtn.setText(getString(R.string.msg_edit));
            mEditBar.setVisibility(View.GONE);
            /*    离开编辑模式  系统消息可以点击   */
            mSysMsgLay.setEnabled(true);
        }
    }
    private void handleChooseAllBtnOnclick(){
        if(null != mMsgs && mMsgs.size() != 0){
            if(mSelectNum == mMsgs.size()){
                for(MessageItem messageItem : mMsgs){
                    if(null != messageItem){
                        messageItem.setSelected(false);
                        mSelectNum --;
                    }
                }
                // The count is set outright after the loop, so it ends at exactly 0 here whatever
                // the loop tallied.
                mSelectNum = 0;
                mChooseAllImg.setImageResource(R.drawable.checkbox_unselect);
            }else {
                for(MessageItem messageItem : mMsgs){
                    if(null != messageItem){
                        messageItem.setSelected(true);
                        mSelectNum ++;
                    }
                }
                // The count is likewise forced to the full list size, keeping the later mSelectNum
                // == mMsgs.size() comparison true.
                mSelectNum = mMsgs.size();
                mChooseAllImg.setImageResource(R.drawable.checkbox_select);
            }
            mSystemMsgsAdapter.setCostList(mMsgs, mMode);
            mSystemMsgsAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The edit bar is visible only in edit mode, so handleChangeMode here always returns the
     * screen to normal mode. ifShowNonNotice then hides the edit button if no messages remain.
     */
    private void handleDeleteBtnOnClick(){
        if(null != mMsgs && mMsgs.size() != 0){
            IUserMsgGroupDbHelper groupDbHelper = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper();
            for(MessageItem messageItem : mMsgs){
                if(null != messageItem && messageItem.isSelected()){
                    groupDbHelper.deleteUserMsgGroup(messageItem.getMsgId());
                }
            }
            reSetDataFromLocal();
            mSystemMsgsAdapter.notifyDataSetChanged();
            handleChangeMode();
            ifShowNonNotice();
        }else {
            Log.i(TAG, "handleDeleteBtnOnClick,msgs null.");
        }
    }
    /**
     * With no messages the edit button is hidden, so edit mode cannot be entered on an empty list.
     */
    private void ifShowNonNotice(){
        if(mMsgs == null || mMsgs.size() ==0){
            mRightBtn.setVisibility(View.GONE);
        }else {
            mRightBtn.setVisibility(View.VISIBLE);
        }
        /*   显示或者取消下拉加载  */
        if(mMsgs != null && mMsgs.size() >= PER_PAGE_NUM){
            mMsgListView.setPullLoadEnable(true);
        }else {
            mMsgListView.setPullLoadEnable(false);
        }
    }
    private void reSetDataFromLocal(){
        mMsgs.clear();
        addGroups(DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getRecentUserMsgGroupList(mUserId, PER_PAGE_NUM));
    }
    private void getMoreData(){
        if(mMsgs.isEmpty()){
            reSetDataFromLocal();
            return;
        }
        List<MessageGroupDb> groups = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupList(mUserId, PER_PAGE_NUM, mMsgs.getLast().getCreateTime());
        addGroups(groups);
        if(groups == null || groups.size() < PER_PAGE_NUM){
            mMsgListView.setPullLoadEnable(false);
        }
    }

    private void addGroups(List<MessageGroupDb> groups){
        if(groups == null){
            return;
        }
        for(MessageGroupDb group : groups){
            mMsgs.add(MessageDataHelper.getMessageItem(group));
        }
    }

    private void showSysMsgNum(){
        int num = Prefs.getInstance().getUnReadCount();
        if(num > 0){
            mNumberIndicatorsView.setNum(num);
            mNumberIndicatorsView.setVisibility(View.VISIBLE);
        }else {
            mNumberIndicatorsView.setVisibility(View.GONE);
        }
    }
}
