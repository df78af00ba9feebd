/*
 * Shows the user's booked lessons grouped by day: it fetches a list of day groups from the server,
 * feeds them to a one-row calendar, and shows the selected day's appointments in a pull-to-refresh
 * list. startRefreshData does the fetch, and on success setUpView rebuilds the calendar and
 * adapter. The calendar's day callback and the cancel handler both read the shared mOrderList at
 * mPosition. Tapping an item either opens the teacher's detail page or, after a confirmation
 * dialog, asks the server to cancel it and removes it locally. An empty-state view covers the
 * no-data and failed-request cases.
 */
package com.elberel.funchat.tabmine.myPre;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.SimpleDialog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.tabteacher.Preteacher.Appointment;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
import com.elberel.funchat.tabteacher.Preteacher.NoDataRefreshView;
import com.elberel.funchat.tabteacher.Preteacher.OrderListAdapter;
import com.elberel.funchat.tabteacher.Preteacher.OrderUtils;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.tabteacher.singleLineTimeCalendar.SingleLineCalendarView;

import java.util.List;

/**
 * 我的预约界面
 */
public class MyPreActivity extends TitleActivity implements View.OnClickListener{

    private ListView mListView; // listview显示服务器的数据
    private NoDataRefreshView mNoDataRefreshView; // 无网络 无数据错误提示界面
    private SwipeRefreshLayout mRefreshLayout; // 刷新界面
    private SingleLineCalendarView mTitleTimeSelect; // 顶部日历
    /**
     * Day groups from the last fetch; calendar positions index into this list because the
     * calendar's date items are built from it in setUpView.
     */
    private List<MyAppointment> mOrderList; // 集合数据
    private OrderListAdapter mListViewAdapter; // 列表数据适配器

    /**
     * Kept in step with the calendar so the cancel handler edits the day on screen; reset to 0
     * each time the view is rebuilt.
     */
    private int mPosition = 0; //日历当前选中的是第几天
    private int lsn_open_id = 0;//课表ID

    /**
     * Passed to startActivityForResult when the teacher detail page is opened.
     */
    private final int KEY_REQ_CODE_GOTO_DETAIL = 1;  // 教师详情的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pre);

        initTitle();
        getData();
    }

    private void initTitle() {
        ImageView iv_left_back = (ImageView) findViewById(R.id.base_left_iv);
        iv_left_back.setOnClickListener(this);
        iv_left_back.setVisibility(View.VISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.base_center_title);
        tvTitle.setText(getString(R.string.mine_pre_text));
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the calendar, list, empty view and refresh layout, wires the scroll and refresh
     * listeners, then starts loading.
     */
    private void getData() {
        mTitleTimeSelect = (SingleLineCalendarView) findViewById(R.id.singleline_calendar);
        mListView = (ListView) findViewById(R.id.order_list_view);
        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.order_empty_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_lay);

        // 处理ListView与下拉刷新的冲突
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No rows are laid out yet, so there is no first child to measure.
                if (view.getChildCount() == 0) {
                    return;
                }
                // Pull-to-refresh is enabled only when row 0 is first and its top is flush with
                // the list; otherwise a downward swipe would refresh instead of scrolling the list
                // back up.
                if (firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onSuccess or either failure callback turns it off.
                mRefreshLayout.setRefreshing(true);
                startRefreshData();
            }
        });

        // Posted so the spinner is set once the layout is attached; together with the direct call
        // below, startup issues two fetches.
        mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    startRefreshData();
                }
            });

        startRefreshData();
    }

    private void setUpView() {
        // Shows the calendar again, since an earlier empty or failed fetch hides it.
        unShowNoData();
        mTitleTimeSelect.setDateList(OrderUtils.DayAppointmentsToDateItems(mOrderList, true));
        mTitleTimeSelect.setDayChangeCallback(new SingleLineCalendarView.IDayChangeCallback() {
            @Override
            public void onDayChanged(long time, int position) {
                // Stored so a later cancel removes the appointment from the day now on screen.
                mPosition = position;
                mListViewAdapter.setData(mOrderList.get(position).lists);
                mListViewAdapter.notifyDataSetChanged();
                // An empty day shows the no-appointments look but leaves the calendar visible,
                // because showNoData(true) does not touch it.
                if (mOrderList.get(position).lists.isEmpty()) {
                    showNoData(true);
                } else {
                    unShowNoData();
                }
            }
        });

        // A new adapter is built on every successful fetch, so the sign-in listener below is
        // attached to each new one.
        mListViewAdapter = new OrderListAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        mPosition = 0;
        // Starts on the first day; mOrderList is non-empty here because startRefreshData calls
        // setUpView only in that case.
        mListViewAdapter.setData(mOrderList.get(0).lists);
        mListViewAdapter.notifyDataSetChanged();

        mListViewAdapter.setOnSignInClickListener(new OrderListAdapter.OnSignInClickListener() {
            @Override
            public void OnSignInClick(final Appointment appointment, final int type) {
                // Type 0 opens the teacher page and type 2 offers cancellation; any other type
                // does nothing here.
                if (type == 0) {

                    Intent intent = new Intent(MyPreActivity.this, TeacherDetailInfoActivity.class);
                    intent.putExtra("is_my_pre_activity",true);
                    intent.putExtra("teacher_id", appointment.tch_id);
                    startActivityForResult(intent, KEY_REQ_CODE_GOTO_DETAIL);
                } else if(type == 2){
                    // Lesson start in 24-hour form, inserted into both the dialog title and its
                    // message.
                    String apTime = TimeUtils.fomatTimeEN_24(appointment.lsn_begin_time);
                    SimpleDialog dialog = new SimpleDialog(MyPreActivity.this, new SimpleDialog.onButtonClick() {
                        @Override
                        public void onPosBtnClick() {
                            // Sends the type (2 on this path) and the lesson id; on success the
                            // list is edited in place rather than fetched again.
                            NetInterface.getInstance().getCanlePre(type,appointment.lsn_open_id, new NetCallback.ICanlePreCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    Toast.makeText(MyPreActivity.this,R.string.Pre_cancel_success,Toast.LENGTH_SHORT).show();
                                    // Matches by lsn_open_id within the day currently selected in
                                    // the calendar.
                                    for (int j = 0; j < mOrderList.get(mPosition).lists.size(); j++) {
                                        if (appointment.lsn_open_id == mOrderList.get(mPosition).lists.get(j).lsn_open_id) {
                                            mOrderList.get(mPosition).lists.remove(j);
                                        }
                                    }
                                    mListViewAdapter.setData(mOrderList.get(mPosition).lists);
                                    mListViewAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onRequestFail(int errorCode) {
                                    Toast.makeText(MyPreActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponseError(boolean tokenError, int code, String msg) {
                                    Toast.makeText(MyPreActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onNegBtnClick() {

                        }
                    }, getString(R.string.cancel_pre)+apTime+")", getString(R.string.is_sure_cancel)+apTime+getString(R.string.cancel_pre_notice_money), getString(R.string.kConfirm), getString(R.string.kCancel));
                    dialog.show();
                    // The dialog closes only through its buttons, not by back press or by tapping
                    // outside it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The back arrow in the title bar closes the screen.
            case R.id.base_left_iv:
                finish();
                break;
        }
    }

    public void startRefreshData() {
        // The waiting dialog also shows on pull-to-refresh; each callback below dismisses it.
        showWaittingDialog();
        NetInterface.getInstance().getMyPreList(Prefs.getInstance().getAccessToken(), new NetCallback.IGetMyPreListCallback() {
            @Override
            public void onSuccess(List<MyAppointment> list) {
                cancelWaittingDialog();
                mRefreshLayout.setRefreshing(false);
                // Replaced even when null, so later calendar taps and cancels read the new result.
                mOrderList = list;
                // A null or empty result shows the empty state and hides the calendar; the adapter
                // keeps its previous contents.
                if (mOrderList == null || mOrderList.size() <= 0) {
                    Toast.makeText(MyPreActivity.this, getString(R.string.day_not_have_pre), Toast.LENGTH_LONG).show();
                    showNoData(true);
                    mTitleTimeSelect.setVisibility(View.GONE);
                } else {
                    // 发送getnextTimer广播
                    setUpView();
                    // The broadcast is sent only after the view has been rebuilt from non-empty
                    // data.
                    Intent intent=new Intent("getnextTimer");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                Toast.makeText(MyPreActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                // False selects the network-error look, which also hides the calendar.
                showNoData(false);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponseError(boolean tokenError, int code, String msg) {
                cancelWaittingDialog();
                Toast.makeText(MyPreActivity.this, msg, Toast.LENGTH_LONG).show();
                // Server-side errors use the no-appointments look, while the toast shows the
                // server's own message.
                showNoData(true);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 显示无数据界面
     * @param isNetOn true显示无预约提示，false显示网络错误提示
     */
    private void showNoData(boolean isNetOn) {
        // Shows the empty view over the screen but leaves the list itself as it is; the calendar
        // is hidden only in the network-error case.
        mNoDataRefreshView.setVisibility(View.VISIBLE);
        if (isNetOn) {
            mNoDataRefreshView.setNoDataTvText(getString(R.string.day_not_have_pre));
            mNoDataRefreshView.setNoDataImg(R.drawable.icon_img_norest);
        } else {
            mTitleTimeSelect.setVisibility(View.GONE);
            mNoDataRefreshView.setNoDataTvText(getString(R.string.net_error));
            mNoDataRefreshView.setNoDataImg(R.drawable.ic_network_response_no_data);
        }
    }

    /**
     * 有数据显示界面
     */
    private void unShowNoData() {
        mTitleTimeSelect.setVisibility(View.VISIBLE);
        mNoDataRefreshView.setVisibility(View.GONE);
    }
}
