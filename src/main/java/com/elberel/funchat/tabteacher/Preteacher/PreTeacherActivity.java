/*
 * Shows one teacher's lesson slots day by day and lets the user book a free slot or cancel their
 * own booking. The teacher's id, name, avatar and peer id come from intent extras, and a per-day
 * slot list is fetched with the stored access token. That list (mOrderList) and the selected day
 * index (mPosition) are the shared state every redraw reads. setView rebuilds one day's grid, with
 * slots grouped by period into two-column tables. A free-slot tap checks the balance and, past the
 * fifth day, VIP status before confirming; a confirmed change patches mOrderList in place and
 * redraws, while pull-to-refresh refetches and empty or failed loads switch to the no-data view.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.SimpleDialog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.chat.ChatActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.elberel.funchat.tabteacher.singleLineTimeCalendar.SingleLineCalendarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import refactor.business.dialog.FZOpenVipDialog;
import refactor.common.baseUi.widget.FZObservableScrollView;

/**
 * Receives the initial schedule result through the IGetMyPreTeacherCallback methods, title-bar
 * clicks through onClick, and taps on the no-data notice through onNotice.
 */
public class PreTeacherActivity extends TitleActivity implements View.OnClickListener, NetCallback.IGetMyPreTeacherCallback, NoDataRefreshView.OnNoticeClickListener {

    private int teacherId;// 老师id
    private SingleLineCalendarView mSinleLinCalendarView;
    private ImageView mLeftIv;
    private TextView  mRightBtn;
    private SwipeRefreshLayout mRefreshLayout;//刷新控件
    private LinearLayout             mContentLayout;// 装有界面内容的布局
    /**
     * One entry per calendar day, each holding a lists of slots that may be null or empty;
     * replaced on every successful load and patched in place after a booking or cancellation.
     */
    private List<MyAppointment>      mOrderList;
    /**
     * Index into mOrderList of the day selected in the calendar; it starts at 0, matching the
     * first setView(0), and is reused by refresh and by the booking callbacks.
     */
    private int                      mPosition;
    private String                   mAuthToken;
    private NoDataRefreshView        mNoDataRefreshView;
    private int                      mUserId;
    private FZObservableScrollView     mScrollView;
    private UserDetailInfo           mCurUserDetailInfo;

    private String mNoticeMessage = "Hi，老师名称 I really want to have a class with you after i saw your profile.Will you set the schedule for me?";

    private String  mTeacherName;
    private String  mTeacheravatar;
    private String  peerCyvabexId;
    private int     lsn_open_id;

    /**
     * Request codes for startActivityForResult; only KEY_NOTIVCE_MESSAGE has its own branch in
     * onActivityResult.
     */
    private static final int KEY_NOTIVCE_MESSAGE = 102;
    private static final int REQ_CODE_RECHARGE   = 103;
    /**
     * Last balance string taken from the user-info response; it is parsed to a float before each
     * booking attempt.
     */
    private String account = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initData look up their views, or
        // findViewById returns null.
        setContentView(R.layout.activity_pre_teacher);
        initTitle();
        initData();
    }

    private void initTitle() {
        mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mLeftIv.setOnClickListener(this);
        mTitleTv.findViewById(R.id.base_center_title);
        mTitleTv.setText(R.string.pre_teacher);
        mTitleTv.setVisibility(View.VISIBLE);
        //设置右边标题
        mRightBtn = (TextView) findViewById(R.id.base_right_btn);
        mRightBtn.setText(R.string.pre_instructions);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
    }

    private void initData() {
        mScrollView = (FZObservableScrollView) findViewById(R.id.scrollView);
        mContentLayout = (LinearLayout) findViewById(R.id.one_data_list);
        mSinleLinCalendarView = (SingleLineCalendarView) findViewById(R.id.singleline_calendar);
        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.order_empty_view);
        mRefreshLayout =  (SwipeRefreshLayout) findViewById(R.id.refresh_lay);
        // Falls back to 0 when the extra is absent; the id goes into every schedule request and
        // into the chat intent built in onNotice.
        teacherId = getIntent().getIntExtra("teacher_id",0);
        mTeacherName = getIntent().getStringExtra("nickName");
        mTeacheravatar = getIntent().getStringExtra("avatar");
        peerCyvabexId = getIntent().getStringExtra("peerCyvabexId");
        //设置手机刷新逻辑
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                startRefreshData();
            }
        });
        // Posting defers the first refresh until the layout is attached so the spinner can show;
        // it runs alongside the direct request at the end of initData, and the callback that
        // returns last leaves its list in mOrderList.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                startRefreshData();
            }
        });

        //设置刷新时当前ScrollView是否可以滑动(滚动条没在最顶处不可刷新，在最顶处拉动才下拉刷新)
        mScrollView.setScrollViewListener(new FZObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(FZObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                //滑动开始时的位置高度
                if (oldy != 0) {
                    mRefreshLayout.setEnabled(false);
                } else {
                    mRefreshLayout.setEnabled(true);
                }
                //滑动停止后的高度
                if (y == 0) {
                    mRefreshLayout.setEnabled(true);
                }
            }
        });
        final Prefs prefs = Prefs.getInstance();
        // If Prefs is not available, mAuthToken stays null and the request is sent with it.
        if (null != prefs) {
            mAuthToken = prefs.getAccessToken();
        }
        // Closed again by whichever of onSuccess, onResponseError or onRequestFail the request
        // below reaches.
        showWaittingDialog();
        // 请求预约老师数据
        NetInterface.getInstance().getMyPreTeacher(mAuthToken,teacherId,PreTeacherActivity.this);
    }

    @Override
    public void onSuccess(List<MyAppointment> orderList) {
        this.cancelWaittingDialog();
        mOrderList = orderList;
        initView();//初始化界面
    }

    @Override
    public void onResponseError(boolean isNetworkError, int error_code, String error_desc) {
        // The flag becomes true only after a successful pull refresh, so if the refresh has
        // already drawn data, a later error here just shows the toast and leaves the screen as it
        // is.
        if(!mNoDataRefreshView.hasDataLoaded()){
            //如果没有对数据加载过，则隐藏订单列表界面，显示加载数据为空界面
            showNoData(false);
        }
        cancelWaittingDialog();
        Toast.makeText(this ,error_desc , Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestFail(int errorCode) {
        if(!mNoDataRefreshView.hasDataLoaded()){
            //如果没有对数据加载过，则隐藏订单列表界面，显示加载数据为空界面
            showNoData(false);
        }
        cancelWaittingDialog();
        Toast.makeText(this ,NetErrorManage.getErrStr(errorCode),Toast.LENGTH_LONG).show();
    }

    // The teacher has opened no day: the calendar and content give way to the no-data notice.
    private void showNoOpenDays() {
        mContentLayout.setVisibility(View.GONE);
        mSinleLinCalendarView.setVisibility(View.GONE);
        mNoDataRefreshView.noDataNotice();
        // Registering the activity makes a tap on the notice run onNotice, which opens the chat
        // with this teacher.
        mNoDataRefreshView.setOnNoticeClickListener(this);
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }

    // 初始化界面--预约内容（老师没有开课）
    private void initView() {
        if (mOrderList.isEmpty()) {
            showNoOpenDays();
            return;
        }
        // Counts the days whose slot list is null or empty; only when that count reaches the
        // number of days, for example 3 of 3, does the screen switch to the no-open-days view.
        // Otherwise drawing continues from day 0, even if that day itself is empty.
        int size = 0;
        for (int i = 0;i < mOrderList.size(); i++){
            if(mOrderList.get(i).lists == null || mOrderList.get(i).lists.size() < 1){
                size += 1;
                if(size == mOrderList.size()){
                    showNoOpenDays();
                    return;
                }else {
                    continue;
                }
            }

        }

        mContentLayout.setVisibility(View.VISIBLE);
        unShowNoData();
        setView(0);
        // The day-change callback below indexes mOrderList with the calendar position, so the
        // calendar is filled from the same list in the same order.
        mSinleLinCalendarView.setDateList(OrderUtils.DayAppointmentsToDateItems(mOrderList, false));
        mSinleLinCalendarView.setDayChangeCallback(new SingleLineCalendarView.IDayChangeCallback() {
            @Override
            public void onDayChanged(long timeMillis, int position) {
                // Stores the selection so that refresh and the booking callbacks update this same
                // day.
                mPosition = position;
                setView(position);
                if (mOrderList.get(position).lists == null || mOrderList.get(position).lists.isEmpty()) {
                    // An empty day keeps the calendar visible, because showNoData(true) does not
                    // hide it; only the notice text and image change.
                    showNoData(true);
                } else {
                    unShowNoData();
                }
            }
        });
    }


    /**
     * Clears the content area and redraws one day: the day's slots are split into four buckets by
     * period, and one titled section is added for each non-empty bucket in time order. A slot
     * whose period is outside 1 to 4 matches no case and is not drawn.
     */
    private void setView(int position) {
        mContentLayout.removeAllViews();
        List<Appointment> list0_6 = new ArrayList<Appointment>();//零点到六点的列表
        List<Appointment> list6_12 = new ArrayList<Appointment>();//六点到十二点的列表
        List<Appointment> list12_18 = new ArrayList<Appointment>();//十二点到十八点的列表
        List<Appointment> list18_24 = new ArrayList<Appointment>();//十八点到二十四点的列表
        // A null list for the day gives zero loop passes, leaving the content area empty.
        for (int i = 0; mOrderList.get(position).lists != null && i < mOrderList.get(position).lists.size(); i++) {
            switch (mOrderList.get(position).lists.get(i).period) {//时间段：1（0-6点），2（6-12点），3（12-18点），4（18-24点）
                case 1:
                    list0_6.add(mOrderList.get(position).lists.get(i));
                    break;
                case 2:
                    list6_12.add(mOrderList.get(position).lists.get(i));
                    break;
                case 3:
                    list12_18.add(mOrderList.get(position).lists.get(i));
                    break;
                case 4:
                    list18_24.add(mOrderList.get(position).lists.get(i));
                    break;
            }
        }

        // An empty bucket adds no section at all, so a day with only evening slots shows only the
        // evening header.
        if (list0_6.size() > 0) {
            setTimeItem(list0_6.size(), "凌晨：00：00 ~ 06：00", position, list0_6);
        }
        if (list6_12.size() > 0) {
            setTimeItem(list6_12.size(), "上午：06：00 ~ 12：00", position, list6_12);
        }
        if (list12_18.size() > 0) {
            setTimeItem(list12_18.size(), "下午：12：00 ~ 18：00", position, list12_18);
        }
        if (list18_24.size() > 0) {
            setTimeItem(list18_24.size(), "晚上：18：00 ~ 24：00", position, list18_24);
        }
    }

    /**
     * Inflates one period section and places its slots two per TableRow: a new row starts at every
     * even index, so 5 slots give rows of 2, 2 and 1. Each cell's look and tap action follow the
     * slot's is_invited value.
     */
    private void setTimeItem(int size, String time, int position, List<Appointment> list) {
        if (size > 0) {
            TableRow tableRow = null;
            View timeItem = getLayoutInflater().inflate(R.layout.pre_teacher_table_item, null);
            TextView timeTitle = (TextView) timeItem.findViewById(R.id.time);
            timeTitle.setText(time);
            TableLayout tableLayout = (TableLayout) timeItem.findViewById(R.id.itme_data_tableLayout);

            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    tableRow = new TableRow(this);
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.FILL_PARENT, android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
                }

                final Appointment appointment = list.get(i);

                // Each cell gets half of the screen width left after 120 pixels are taken off; a
                // 1080-pixel-wide display gives (1080 - 120) / 2 = 480.
                int mWidth = (this.getWindowManager().getDefaultDisplay().getWidth() - 40 * 3) / 2;
                // Inflating against tableRow without attaching yields TableRow layout params,
                // whose width is overwritten below; the cell is added to the row at the end of the
                // loop.
                final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pre_time_item, tableRow, false);
                ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
                lp.width = mWidth;
                linearLayout.setLayoutParams(lp);

                final String startTime = TimeUtils.fomatTimeEN_24(appointment.lsn_begin_time);
                final String endTime = TimeUtils.fomatTimeEN_24(appointment.lsn_end_time);

                final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.head_iv);
                final TextView startTimeTv = (TextView) linearLayout.findViewById(R.id.startTime);
                final TextView endTimeTv = (TextView) linearLayout.findViewById(R.id.endTime);

                //显示或者隐藏会员标志图片
                final ImageView imgVipIconIv = (ImageView) linearLayout.findViewById(R.id.img_vip_icon);
                imgVipIconIv.setVisibility(appointment.isVip() ? View.VISIBLE : View.GONE);

                String imgUrl = appointment.avatar;
                // The avatar loads for every cell, but it stays visible only for slots that are
                // already booked.
                ImageLoader.getInstance().displayImage(imgUrl, imageView, FunChatApplication.getInstance().getHeadOptions(this, 12));
                startTimeTv.setText(startTime + "-");
                endTimeTv.setText(endTime);
                // Cell types: 0 is free, 1 is booked by this user and 3 is booked by someone else;
                // the final copy below lets the click listener read the chosen type.
                int type = 0;// 可预约
                // "0":还没人有约   "1":自己已预约   其他:其他人已预约

                String is_invited = appointment.is_invited;
                // equals is called on is_invited, so every slot must carry a non-null value; any
                // value other than "0" or "1" is drawn as taken by another user.
                if (is_invited.equals("0")) {
                    type = 0;
                    imageView.setVisibility(View.GONE);
                    linearLayout.setGravity(Gravity.CENTER);
                } else if (is_invited.equals("1")) {
                    type = 1;
                    imageView.setVisibility(View.VISIBLE);
                    startTimeTv.setTextColor(getResources().getColor(R.color.white));
                    endTimeTv.setTextColor(getResources().getColor(R.color.white));
                    linearLayout.setBackgroundResource(R.drawable.self_pre_item);
                } else {
                    type = 3;
                    imageView.setVisibility(View.VISIBLE);
                    startTimeTv.setTextColor(getResources().getColor(R.color.text_color_third));
                    endTimeTv.setTextColor(getResources().getColor(R.color.text_color_third));
                    linearLayout.setBackgroundResource(R.drawable.other_pre_item);
                }
                final int finalType = type;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        switch (finalType) {
                            case 0:
                                //看用户是否满足预约要求
                                userAccountIsOk(appointment,finalType);
                                break;
                            case 1:
                                // Tapping one's own booking goes straight to the cancel
                                // confirmation.
                                itemClickListenerDialog(appointment, finalType);
                                break;
                            case 3:
                                Toast.makeText(PreTeacherActivity.this, R.string.has_be_pre_change_time, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                tableRow.addView(linearLayout);
            }

            mContentLayout.addView(timeItem);
        }

    }

    /**
     * Shows a dialog that can be closed only by its buttons. For type 0 the title is the booking
     * text plus the start time, otherwise the cancel text plus the start time. On confirm it sends
     * a request for the slot's lsn_open_id; on success the matching slot of the selected day is
     * updated locally and the day is redrawn, so the screen shows the change without reloading.
     */
    private void itemClickListenerDialog(final Appointment appointment, final int type) {
        final String timeText = TimeUtils.fomatTimeEN_24(appointment.lsn_begin_time);
        getString(R.string.sure_to_pre);
        getString(R.string.sure_to_pre_notice);

        // 创建dialog
        SimpleDialog dialog = new SimpleDialog(PreTeacherActivity.this, new SimpleDialog.onButtonClick() {

            @Override
            public void onPosBtnClick() {
                //是否预约，0表示预约，1表示取消预约
                int action = type == 0 ? 1 : 2;
                showWaittingDialog();
                NetInterface.getInstance().getCanlePre(action, appointment.lsn_open_id, new NetCallback.ICanlePreCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        cancelWaittingDialog();
                        if (type == 0) {
                            Toast.makeText(PreTeacherActivity.this, R.string.pre_success, Toast.LENGTH_SHORT).show();
                            //获得用户信息
                            DataBaseHelperManager dbHelperManager = DataBaseHelperManager.getInstance();
                            IUserInfoDbHelper userDbHelper = null;
                            if (dbHelperManager != null) {
                                userDbHelper = dbHelperManager.getUserInfoDbHelper();
                            }
                            UserInfoDb userDb = null;
                            if (userDbHelper != null) {
                                final Prefs pref = Prefs.getInstance();
                                final int uid = pref.getUID();
                                userDb = userDbHelper.getUserInfoDb(uid);
                                //获取用户详细信息
                                mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(userDb);
                            }
                            // Only the selected day is searched, because the tapped slot was drawn
                            // from mOrderList.get(mPosition). mCurUserDetailInfo is read inside
                            // this loop, so the profile lookup above must have succeeded.
                            for (int i = 0; i < mOrderList.get(mPosition).lists.size(); i++){
                                if(appointment.lsn_open_id == mOrderList.get(mPosition).lists.get(i).lsn_open_id){
                                    mOrderList.get(mPosition).lists.get(i).is_invited = "1";
                                    mOrderList.get(mPosition).lists.get(i).avatar = mCurUserDetailInfo.getAvatar();
                                    mOrderList.get(mPosition).lists.get(i).is_vip = mCurUserDetailInfo.is_vip;
                                }
                            }
                        } else {
                            Toast.makeText(PreTeacherActivity.this, R.string.cancel_per_success, Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < mOrderList.get(mPosition).lists.size(); i++){
                                if(appointment.lsn_open_id == mOrderList.get(mPosition).lists.get(i).lsn_open_id){
                                    // Cancelling returns the slot to its free state ("0" for
                                    // is_invited and avatar, 0 for is_vip), which setTimeItem
                                    // draws as a centred cell with no avatar.
                                    mOrderList.get(mPosition).lists.get(i).is_invited = "0";
                                    mOrderList.get(mPosition).lists.get(i).avatar = "0";
                                    mOrderList.get(mPosition).lists.get(i).is_vip = 0;
                                }
                            }
                        }
                        // Redraws from the patched list; the calendar is not refilled because the
                        // set of days is unchanged.
                        setView(mPosition);
                    }

                    @Override
                    public void onResponseError(boolean isNetworkError, int error_code, String error_desc) {
                        cancelWaittingDialog();

                        Toast.makeText(PreTeacherActivity.this, error_desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        cancelWaittingDialog();
                        // A transport failure shows a generic network message rather than text
                        // derived from errorCode.
                        Toast.makeText(PreTeacherActivity.this, getString(R.string.net_is_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNegBtnClick() {
            }
        }, type == 0 ? (getString(R.string.sure_to_pre) + timeText + ")") : (getString(R.string.cancel_pre) + timeText + ")"), type == 0 ? getString(R.string.sure_to_pre_notice) : (getString(R.string.is_sure_cancel) + timeText +getString(R.string.dell_pre_course)), getString(R.string.kConfirm), getString(R.string.kCancel));
        // 显示
        dialog.show();
        // Making the dialog non-cancelable forces the user to choose confirm or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The left icon closes the screen; the right button opens the booking help page in
        // WebViewActivity.
        switch (v.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.base_right_btn:
                String url = "https://api.example/web/appointmenthelp";
                Intent intent = WebViewActivity.createIntent(this, url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Brings back the calendar and hides the notice; the content area's visibility is left to the
     * caller.
     */
    private void unShowNoData() {
        mSinleLinCalendarView.setVisibility(View.VISIBLE);
        mNoDataRefreshView.setVisibility(View.GONE);
    }
    /**
     * 展示无数据的情况
     * @param  isTeacherNotOpen 标识老师是否已经开启过约课
     */
    private void showNoData(boolean isTeacherNotOpen) {
        if(isTeacherNotOpen){
            mNoDataRefreshView.setNoDataTvText(getString(R.string.teacher_is_not_open_course_try_other));
            mNoDataRefreshView.setNoDataImg(R.drawable.icon_img_norest);
        }else {
            // On a load failure the calendar is hidden too, since there are no days to pick from.
            mSinleLinCalendarView.setVisibility(View.GONE);
            mNoDataRefreshView.setNoDataTvText(getString(R.string.net_is_error));
            mNoDataRefreshView.setNoDataImg(R.drawable.ic_network_response_no_data);
        }
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始刷新页面预约数据
     */
    public void  startRefreshData(){
        // Refresh callbacks never show the waiting dialog; they only stop the swipe spinner.
        NetInterface.getInstance().getMyPreTeacher(mAuthToken, teacherId, new NetCallback.IGetMyPreTeacherCallback() {
            @Override
            public void onResponseError(boolean isNetworkError, int error_code, String error_desc) {
                mRefreshLayout.setRefreshing(false);
                // Clearing the flag lets a later error on the initial request also switch to the
                // no-data view.
                mNoDataRefreshView.setDataHasLoaded(false);
                showNoData(false);
            }

            @Override
            public void onRequestFail(int errorCode) {
                mRefreshLayout.setRefreshing(false);
                mNoDataRefreshView.setDataHasLoaded(false);
                showNoData(false);
            }

            @Override
            public void onSuccess(List<MyAppointment> orderList) {
                mOrderList = orderList;
                mRefreshLayout.setRefreshing(false);
                mNoDataRefreshView.setDataHasLoaded(true);
                // A full rebuild through initView happens when the content was hidden (first load
                // or the no-open-days state) or the list is empty. Otherwise only the calendar and
                // the current day are updated: with mPosition 2 the third day is redrawn, so the
                // new list must still have an entry at that index.
                if (mContentLayout.getVisibility() != View.VISIBLE || mOrderList.isEmpty()) {
                    initView();
                    return;
                }
                mSinleLinCalendarView.setDateList(OrderUtils.DayAppointmentsToDateItems(mOrderList, false));
                // Uses the same test as onDayChanged to choose between the notice and the slot
                // grid for the kept selection.
                if(mOrderList.get(mPosition).lists == null || mOrderList.get(mPosition).lists.isEmpty()){
                    //老师没有开启过约课
                   showNoData(true);
                }else {
                    unShowNoData();
                    setView(mPosition);
                }
            }
        });
    }

    /**
     * Opens the recharge screen from the low-balance dialog, expecting a result under
     * REQ_CODE_RECHARGE.
     */
    private void gotoRechargeActivity() {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivityForResult(intent, REQ_CODE_RECHARGE);
    }

    @Override
    public void onNotice() {
        Intent intent = ChatActivity.createIntent(this, teacherId, peerCyvabexId, mTeacherName, mTeacheravatar, true);
        startActivityForResult(intent, KEY_NOTIVCE_MESSAGE);
    }

    /**
     * Fetches fresh user info before a free slot is booked and picks the next step. A balance
     * below 15 leads to a recharge prompt; a selected day index above 4 without VIP leads to the
     * open-VIP dialog; any other case leads to the booking confirmation. The uid and token are
     * re-read from Prefs each time, and the earlier values stay in use if Prefs is not available.
     */
    private void userAccountIsOk(final Appointment appointment,final int finalType) {
        showWaittingDialog();
        final Prefs prefs = Prefs.getInstance();
        if (null != prefs) {
            mUserId = prefs.getUID();
            mAuthToken = prefs.getAccessToken();
        }
        INetInterface netInterface = NetInterface.getInstance();
        if (netInterface != null) {
            netInterface.startGetUserInfo(mUserId, mAuthToken, new NetCallback.IGetUserInfoCallback() {
                @Override
                public void onRequestFail(int errorcode) {
                    PreTeacherActivity.this.cancelWaittingDialog();
                    Toast.makeText(PreTeacherActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponseError(boolean isNetRequestSuccess, int errorcode, String message) {
                    PreTeacherActivity.this.cancelWaittingDialog();
                    Toast.makeText(PreTeacherActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(UserInfo info) {
                    cancelWaittingDialog();
                    account = info.account;
                    float account_float= 0;
                    // A non-numeric or missing balance fails here and leaves account_float at 0,
                    // which leads to the recharge prompt; "20.5" parses to 20.5 and passes the
                    // check.
                    try{
                        account_float = Float.parseFloat(account.trim());
                    }catch (Exception e){

                    }
                    if(account_float < 15){
                        String count_is_not_enough = PreTeacherActivity.this.getString(R.string.count_is_not_enough);
                        String cancle = PreTeacherActivity.this.getString(R.string.cancel);
                        String recharge = PreTeacherActivity.this.getString(R.string.RechargeDialogControl_to_connt);
                        SimpleDialog dialog = new SimpleDialog(PreTeacherActivity.this, count_is_not_enough, cancle, recharge,
                                new SimpleDialog.onButtonClick() {
                                    @Override
                                    public void onPosBtnClick() {
                                        PreTeacherActivity.this.gotoRechargeActivity();
                                    }

                                    @Override
                                    public void onNegBtnClick() {
                                    }
                                });
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }else {
                        // Day indices 0 to 4 need no VIP check; from mPosition 5 on, only a user
                        // whose getUser_2() reports VIP reaches the confirmation.
                        if(mPosition > 4){
                            if(FunChatApplication.getInstance().getUser_2().isVip()){
                                itemClickListenerDialog(appointment, finalType);
                            }else {
                                new FZOpenVipDialog(mCurrentActivity).show();
                            }

                        }else {
                            itemClickListenerDialog(appointment, finalType);
                        }

                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case KEY_NOTIVCE_MESSAGE://通知返回
                // Coming back from the chat opened by onNotice re-enables the notice.
                mNoDataRefreshView.setEnableNotice();
                break;
            default:break;
        }
    }
}
