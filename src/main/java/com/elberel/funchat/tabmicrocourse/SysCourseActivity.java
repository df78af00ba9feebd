/*
 * Shows the courses of one system-course category, or all categories, and lets the user open a
 * course or add the category. initData reads the category ids, title and pay/buy flags from the
 * launching intent before the title bar and list are built. CoursePresenter does the loading and
 * calls back through the ICourseViewCallback methods here, which fill the adapter, stop the list
 * indicators and show or hide the empty view. Pull-to-refresh, load-more and every reload go
 * through one XListView listener, and mIsRefreshingCourse lets only one request run until
 * stopRefreshOrLoad clears it. Results from the detail and pay screens come back through
 * onActivityResult.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.tabmicrocourse.presenter.CoursePresenter;

import java.util.List;

/**
 * 教育体系系统课程
 */
public class SysCourseActivity extends TitleActivity implements View.OnClickListener,ICourseViewCallback {

    private static final String TAG = "SysCourseActivity";
    
    /**
     * Request code for the course detail screen; a RESULT_OK return reloads the list when a
     * sub-category is selected.
     */
    public static final int REQUEST_CODE_GO_DETAIL = 1000;
    
    /**
     * Request code for the pay page; a RESULT_OK return counts as the course having been added.
     */
    public static final int REQUEST_CODE_GO_PAY = 1001;

    /**是否添加了系统课程*/
    private boolean mHasAdded;

    /**选择的左侧标题的id，如果为0表示选择的是全部分类*/
    private int mSchId = 0;
    
    /**选择的二级菜单的系统课程id(syspid),如果为0表示选择的是一级分类*/
    private int mSysPid = 0;
    
    /**是否需要课程付费，为1且mIsBuy为0时弹出课程付费界面*/
    private int mIsPay = 0;
    /**是否已购买，mIsPay == 1且为0时需要到付费界面*/
    private int mIsBuy = 0;
    /**一级分类名称*/
    private String mSelectTitle;

    private XListView mListView;

    private CourseAdapter mCourseAdapter;

    private NoDataRefreshView mNoDataRefreshView;

    private XListView.IXListViewListener mXListViewListener;

    private Activity mActivity;

    /**
     * Busy flag. It is set when a list request starts and cleared only in stopRefreshOrLoad, so
     * new refresh or load-more gestures are ignored while it is true.
     */
    private boolean mIsRefreshingCourse;
    
    private CoursePresenter mCoursePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initActionBar, which shows the title from the intent, and
        // before initView, whose adapter and listener use the presenter and flags it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_course);
        initData();
        initActionBar();
        initView();
    }

    private void initView(){
        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
        // The retry view calls loadFirstData, so it goes through the same busy guard as a
        // pull-to-refresh.
        mNoDataRefreshView.setBackgroundColor(getResources().getColor(R.color.main_back));
        mNoDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadFirstData();
            }
        });

        initListView();
    }

    private void initListView() {
        mCourseAdapter = new CourseAdapter(this, mHasAdded);
        mXListViewListener = new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh(int firstItem) {
                // A refresh passes true for both leading flags and load-more passes false. Both
                // requests use the current mSchId and mSysPid.
                if (mIsRefreshingCourse) {
                    return;
                }
                mIsRefreshingCourse = true;
                mCoursePresenter.getCourseList(true, true, mSchId, 0, mSysPid);
                mListView.setRefreshTime();
            }
            
            @Override
            public void onLoadMore(int pageId) {
                if (mIsRefreshingCourse) return;
                AppLog.d(TAG, "onLoadMore..");
                mIsRefreshingCourse = true;
                mCoursePresenter.getCourseList(false, false, mSchId, 0, mSysPid);
            }
        };
        mListView = (XListView) findViewById(R.id.course_listview);
        mListView.setXListViewListener(mXListViewListener, 0);
        // Load-more starts off. The presenter turns it on through setPullLoadEnable when more
        // pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View child, int position,
                    long id) {
                // Header views count in the click position. With one header, a tap at position 1
                // maps to adapter index 0.
                int realIndex = position -  mListView.getHeaderViewsCount();
                if(realIndex < 0 || realIndex >= mCourseAdapter.getCount()) {
                    return;
                }

                // With no connection the tap does nothing and no detail screen opens.
                if(!NetworkUtils.isNetWorkConnected(true)) {
                    AppLog.d(TAG, "onItemClick,网络不给力");
                    return;
                }
                CourseInfo courseInfo = mCourseAdapter.getItem(realIndex);
                AppLog.d(TAG, "onItemClick,courseInfo:" + courseInfo);
                FunChatApplication.getInstance().umengEvent("104");
                Intent intent = new Intent(mActivity,MicroCourseDetailActivity.class);
                if (courseInfo != null) {
                    intent.putExtra("course_id", courseInfo.course_id);
                    // Passes false only for "all categories" with no sub-category. For example,
                    // mSchId 0 and mSysPid 5 send true.
                    intent.putExtra("is_added", (mSchId == 0 && mSysPid == 0) ? false : true);
                    startActivityForResult(intent, REQUEST_CODE_GO_DETAIL);
                }
            }
        });
        showWaittingDialog();
        // Runs last because onRefresh needs both mXListViewListener and mListView assigned.
        loadFirstData();
    }

    private void initActionBar() {
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);

        mTitleTv.setText(mSelectTitle);
    }

    private void initData() {
        mActivity = this;
        mCoursePresenter = new CoursePresenter(this);
        if (getIntent() != null) {
            mHasAdded = getIntent().getBooleanExtra(KEY_IS_ADDED,false);
            mSchId = getIntent().getIntExtra(KEY_SELECT_SCHID,0);
            mSysPid = getIntent().getIntExtra(KEY_SELECT_SYSPID,0);
            mSelectTitle = getIntent().getStringExtra(KEY_SELECT_TITLE);
            mIsPay = getIntent().getIntExtra(KEY_IS_PAY,0);
            mIsBuy=getIntent().getIntExtra(KEY_IS_BUY,0);
        }
    }

    /** 跳转的key:是否添加标记*/
    public static final String KEY_IS_ADDED = "key_is_added";
    /** syschid标记，用于区分时在哪个分类中选择，0：表示全部分类*/
    public static final String KEY_SELECT_SCHID = "key_select_schid";
    /** 点击的二级分类标记*/
    public static final String KEY_SELECT_SYSPID = "key_select_syspid";
    /** 点击的一级分类标记*/
    public static final String KEY_SELECT_TITLE = "key_select_title";
    
    public static final String KEY_IS_PAY="key_is_pay";//1或0 //是否需要课程付费,1表示需要
    public static final String KEY_IS_BUY="key_is_buy";//1或0 //是否已经购买该课程，0且需要付费时进入付费界面

    @Override
    public void stopRefreshOrLoad(boolean isRefresh) {
        // Clears the busy flag and stops both indicators, whatever isRefresh says, so either
        // request type unlocks the list.
        mIsRefreshingCourse = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void showToast(String hint) {
        FunChatApplication.getInstance().showToast(hint);
    }

    @Override
    public void showWaitDialog() {
        showWaittingDialog();
    }

    @Override
    public void cancelWaitDialog() {
        cancelWaittingDialog();
    }

    @Override
    public void noNetwork() {
        stopRefreshOrLoad(true);
        // Passing false picks the network-failure text instead of the no-course text.
        showNoDataView(false);
    }

    @Override
    public void showCourseList(boolean clearOld, boolean updateHeader,
            List<CourseInfo> mCourseList) {
        // With clearOld, a refresh replaces the rows. Without it, load-more appends the new page
        // after the existing rows.
        if (clearOld) {
            mCourseAdapter.clear();
        }
        mCourseAdapter.addList(mCourseList);
        if (updateHeader) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void showCourseCatView(List<CommonGridItem> itemList) {
        //do nothing
    }

    @Override
    public void showNoDataView(boolean isNoCourse) {
        // After hideNoDataView marks data as loaded, the empty view never returns, so a later
        // failure leaves the current list on screen.
        if (!mNoDataRefreshView.hasDataLoaded()) {
            if (isNoCourse) {
                mNoDataRefreshView.setNoDataTvText(getString(R.string.no_course));
            } else {
                mNoDataRefreshView.setNoDataTvText(getString(R.string.network_connect_fail));
            }
            mNoDataRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoDataView() {
        mNoDataRefreshView.setDataHasLoaded(true);
        mNoDataRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void setPullLoadEnable(boolean isEnable) {
        mListView.setPullLoadEnable(isEnable);
    }

    @Override
    public void movePreActivty(boolean isHasAdded) {
        //页面跳转回系统课程列表页
        Intent backIntent = new Intent();
        // The result carries KEY_IS_ADDED with the value the presenter supplies, and the activity
        // then closes.
        backIntent.putExtra(KEY_IS_ADDED, isHasAdded);
        setResult(RESULT_OK, backIntent);
        finish();
    }

    private void loadFirstData() {
        // Reuses the pull-to-refresh path, so the first load, the retry button and the reload
        // after a detail return all respect the busy flag.
        mXListViewListener.onRefresh(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv:
                goBack();
                break;
            case R.id.add_btn:
                // The pay page opens only for a paid course not yet bought. mIsPay 1 with mIsBuy 0
                // goes to pay; mIsPay 1 with mIsBuy 1, or mIsPay 0, asks the presenter to add the
                // course directly.
                if (mIsPay == 1 && mIsBuy == 0) {
                    startActivityForResult(
                            CoursePayWebViewActivity.createIntent(this,
                                    mSelectTitle, mSysPid, mIsBuy),
                            REQUEST_CODE_GO_PAY);
                } else {
                    mCoursePresenter.addCourseFunction(mSysPid);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
    
    private void goBack() {
        Intent backIntent = new Intent();
        // Returns the mHasAdded value received in the intent under the "has_added" key.
        backIntent.putExtra("has_added", mHasAdded);
        setResult(RESULT_OK, backIntent);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns from either screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_DETAIL:
                // Reloads only when a sub-category is selected; the all-category list is left as
                // it was.
                if (mSysPid != 0) {
                    showWaittingDialog();
                    loadFirstData();
                }
                break;
            case REQUEST_CODE_GO_PAY:
                showToast(FunChatApplication.getInstance().getString(R.string.course_add_ok));
                cancelWaitDialog();
                // A successful pay return is reported as an add: it shows the success toast and
                // closes with isHasAdded true.
                movePreActivty(true);
                break;
            default:
                break;
        }
    }
}
