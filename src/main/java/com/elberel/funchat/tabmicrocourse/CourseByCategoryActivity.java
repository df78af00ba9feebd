/*
 * Shows a paged list of courses filtered by a category, with a floating grid for switching the
 * category. Every load goes through the list's refresh listener. A first-page load clears the
 * adapter and also refetches the categories. Each accepted page advances mCurPage and turns on
 * pull-up loading until the server's page count is passed. A per-request sequence number drops
 * replies from superseded requests. Tapping a course opens either a system-course list or a course
 * detail screen, and the "added" flags they return are collected into mHasAdded, which goBack
 * hands to the caller.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CourseCategoryInfo;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import refactor.service.net.FZPageDate;

public class CourseByCategoryActivity extends TitleActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys read in initData; any extra that is missing falls back to false, 0 or
     * null.
     */
    public static final String KEY_IS_PREFECTURE = "key_is_prefecture";
    public static final String KEY_SELECT_SCHID = "key_select_schid";
    public static final String KEY_SELECT_POSITION = "key_select_position";
    public static final String KEY_SELECT_TITLE = "key_select_title";
    public static final String KEY_SELECT_CATID = "key_select_catid";
    public static final String KEY_SELECT_SECTIONID = "key_select_sectionid";

    /**
     * Request codes that onActivityResult uses to tell which screen returned and which extra key
     * holds its "added" flag.
     */
    public static final int REQUEST_CODE_GO_DETAIL = 1000;
    public static final int REQUEST_CODE_GO_SYS = 1001;

    /**
     * Upper bound on the number of visible category rows, applied in setGridViewHeight.
     */
    private static final int CAT_MAX_LINE = 4;
    private static final String TAG = "CourseByCategoryActivity";
    /**
     * Sent as the page size with every course request and also checked against the reply's
     * page_size.
     */
    private static final int PER_PAGE_SIZE = 6;

    private CourseAdapter mCourseAdapter;
    private XListView mListView;
    private XListView.IXListViewListener mXListViewListener;
    private NoDataRefreshView mNoDataRefreshView;

    /**
     * When true, a successful return from the detail screen reloads the list instead of only
     * recording an addition.
     */
    private boolean mIsPrefecture;

    /**
     * Set when a course load starts and cleared through stopRefreshOrLoad(true); onRefresh and
     * onLoadMore do nothing while it is set.
     */
    private boolean mIsRefreshingCourse;
    /**
     * Incremented by every getCourseList call, including offline ones; a callback whose captured
     * number differs has been superseded and returns at once.
     */
    private int mCourseRequestSeq;
    private List<CourseInfo> mCourseInfos = new LinkedList<CourseInfo>();
    private Activity mActivity;
    /**
     * Number of the next page to request: reset to 1 by onRefresh and advanced only when a reply
     * passes the page checks in onSuccess.
     */
    private int mCurPage = 1;
    private int mTotalPages;

    // 类别相关
    private int mSelectCatId = 0;
    /**
     * Index of the highlighted grid cell; it is re-applied after every category reload so the
     * highlight survives the refresh.
     */
    private int mSelectPosition;
    private CourseCategoryAdapter mCategoryAdapter;
    /**
     * True while a category fetch runs; the list's refresh and load-more indicators stop only once
     * both this and mIsRefreshingCourse are false.
     */
    private boolean isReflashingCourseTypes;
    private boolean mNeedLoadCatData;
    private String mSelectTitle;
    /**
     * Latched to true once any returning screen reports an addition and never cleared here; goBack
     * returns it as "has_added".
     */
    private boolean mHasAdded;

    /**
     * The small bar shows the current category and expands the grid when clicked; the big view
     * holds the grid and collapses back after a pick.
     */
    private View mFloatBigView;
    private View mFloatSmallView;
    private GridView mFloatGirdView;
    private TextView mFloatTextView;

    private CourseInfo mCurCourse;

    /**
     * A nonzero value is sent with course requests and makes goCourseDetail pass is_added as true.
     */
    private int mSchId = 0;
    private int mSysPid = 0;
    private int mSectionId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first: the adapters built in initView need mIsPrefecture and
        // mActivity, and initActionBar shows mSelectTitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_all);

        initData();
        initActionBar();
        initView();
    }

    private void initView() {
        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
        mNoDataRefreshView.setBackgroundColor(getResources().getColor(R.color.main_back));
        mNoDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // The no-data view's retry button restarts from page 1 through the same guarded
                // refresh path.
                loadFirstData();
            }
        });

        initListView();

        initFloatView();
    }

    private void initListView() {

        mCourseAdapter = new CourseAdapter(this, mIsPrefecture);
        mCategoryAdapter = new CourseCategoryAdapter(mActivity, R.layout.course_type_item);

        // onRefresh reloads page 1, clearing the list and scrolling to the top, and refetches
        // categories at the same time; onLoadMore requests mCurPage and appends.
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                if (mIsRefreshingCourse) {
                    return;
                }
                // refresh list
                mIsRefreshingCourse = true;

                mCurPage = 1;
                getCourseList(true,true);
                // This sets isReflashingCourseTypes, so the pull-down indicator stays until both
                // the course and category replies have arrived.
                refreshCourseTypes();

                mListView.setRefreshTime();
            }

            @Override
            public void onLoadMore(int id) {
                if (mIsRefreshingCourse) {
                    return;
                }
                AppLog.d(TAG, "onLoadMore..");
                mIsRefreshingCourse = true;
                getCourseList(false,false);
            }
        };

        mListView = (XListView) findViewById(R.id.course_listview);
        mListView.setXListViewListener(mXListViewListener, 0);

        // Pull-up loading starts off and is only enabled by a course reply showing more pages
        // remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);

        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count the list's header views, so they are shifted down; with one
                // header, position 1 maps to course 0, and positions past the data such as a
                // footer are ignored.
                if (position - mListView.getHeaderViewsCount() >= 0
                        && position - mListView.getHeaderViewsCount() < mCourseAdapter.getDatas().size()) {
                    if (!NetworkUtils.isNetWorkConnected(true)) {
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }
                    CourseInfo courseInfo = mCourseAdapter.getDatas().get(position - mListView.getHeaderViewsCount());
                    AppLog.d(TAG, "onItemClick,courseInfo:" + courseInfo);
                    if (courseInfo == null) {
                        return;
                    }
                    mCurCourse = courseInfo;

                    FunChatApplication.getInstance().umengEvent("104");

                    // A course with is_sys equal to 1 opens a list of its sub-courses; any other
                    // value opens the detail screen.
                    if (courseInfo.is_sys == 1) {
                        goSysCourseList(courseInfo);
                    }else {
                        goCourseDetail(courseInfo);
                    }
                }
            }
        });


        // The dialog is dismissed by getCourseList on every outcome, including the offline early
        // return.
        showWaittingDialog();
        loadFirstData();
    }

    private void goSysCourseList(CourseInfo courseInfo) {
        Intent intent = new Intent(mActivity,SysCourseActivity.class);
        // The course id is passed as the system parent id, and the result comes back under
        // "key_is_added", which onActivityResult reads for REQUEST_CODE_GO_SYS.
        intent.putExtra("key_select_syspid",courseInfo.course_id);
        intent.putExtra("key_select_title",courseInfo.title);
        intent.putExtra("key_is_added", false);
        intent.putExtra("key_is_pay", courseInfo.is_pay);
        intent.putExtra("key_is_buy", courseInfo.is_buy);
        startActivityForResult(intent, REQUEST_CODE_GO_SYS);
    }

    private void goCourseDetail(CourseInfo courseInfo) {
        Intent intent = new Intent(mActivity, MicroCourseDetailActivity.class);
        intent.putExtra("course_id", courseInfo.course_id);
        // The detail screen is told the course is already added whenever a school id was supplied.
        intent.putExtra("is_added", mSchId != 0);
        intent.putExtra("key_is_pay", courseInfo.is_pay);
        intent.putExtra("key_is_buy", courseInfo.is_buy);
        startActivityForResult(intent, REQUEST_CODE_GO_DETAIL);
    }

    private void initFloatView() {
        mFloatSmallView = findViewById(R.id.float_category_small);
        mFloatTextView = (TextView) findViewById(R.id.float_select_category_text);

        mFloatBigView = findViewById(R.id.float_category_big);
        mFloatGirdView = (GridView) mFloatBigView.findViewById(R.id.course_type_gridview);
        mFloatGirdView.setAdapter(mCategoryAdapter);

        mFloatSmallView.setOnClickListener(this);
        mFloatGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showWaittingDialog();
                CommonGridItem item = mCategoryAdapter.getItem(i);
                // The old index is kept so that only the previously and newly highlighted cells
                // are redrawn rather than the whole grid.
                int lastPosition = mSelectPosition;
                mSelectPosition = i;
                mSelectCatId = item.id;
                mSelectTitle = item.name;
                mTitleTv.setText(mSelectTitle);
                mCategoryAdapter.setCurrentPosition(mSelectPosition);
                mCategoryAdapter.updateSingleRow(mFloatGirdView, lastPosition);
                mCategoryAdapter.updateSingleRow(mFloatGirdView, mSelectPosition);

                // Picking a category reloads from page 1 with the new mSelectCatId. A course load
                // that is still running is superseded.
                mNeedLoadCatData = false;
                // Without clearing the flag, the guard in onRefresh would return and the new
                // category would never load; the older request's reply is then dropped by the
                // sequence check.
                mIsRefreshingCourse = false;
                loadFirstData();

                // Collapses the grid back to the small bar once a category is chosen.
                mFloatBigView.setVisibility(View.GONE);
                mFloatSmallView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initActionBar() {
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mTitleTv.setText(mSelectTitle);
    }

    private void initData() {
        mActivity = this;
        // Category reload is flagged as needed from the start.
        mNeedLoadCatData = true;
        if (getIntent() != null) {
            mIsPrefecture = getIntent().getBooleanExtra(KEY_IS_PREFECTURE, false);
            mSchId = getIntent().getIntExtra(KEY_SELECT_SCHID, 0);
            mSelectPosition = getIntent().getIntExtra(KEY_SELECT_POSITION, 0);
            mSelectTitle = getIntent().getStringExtra(KEY_SELECT_TITLE);
            mSelectCatId = getIntent().getIntExtra(KEY_SELECT_CATID, 0);
            mSectionId = getIntent().getIntExtra(KEY_SELECT_SECTIONID, 0);
        }
    }

    /**
     * Clears the flag for the finished request type and stops the list indicators only when
     * neither request is still running; for example, if the category reply arrives first during a
     * pull-down refresh, the spinner keeps going until the course reply comes.
     */
    private void stopRefreshOrLoad(boolean is_course) {
        if (is_course) {
            mIsRefreshingCourse = false;
        } else {
            isReflashingCourseTypes = false;
        }
        if (!mIsRefreshingCourse && !isReflashingCourseTypes) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void showToast(String showStr) {
        FunChatApplication.getInstance().showToast(showStr);
    }

    private List<CommonGridItem> trandferCommonItem(
            List<CourseCategoryInfo> objects) {
        List<CommonGridItem> items = new ArrayList<CommonGridItem>();
        // Copies each category's name, both pictures and id into a grid item, keeping the server's
        // order; it is only called with a non-empty list.
        for (CourseCategoryInfo info : objects) {
            CommonGridItem item = new CommonGridItem();
            item.name = info.name;
            item.nor_pic = info.pic;
            item.sel_pic = info.select_pic;
            item.id = info.cat_id;
            items.add(item);
        }
        return items;
    }

    private void refreshCourseTypes() {
        isReflashingCourseTypes = true;
        // Requests the categories with a fixed 0 argument; errors are shown as toasts, and an
        // empty or null success leaves the current grid as it is.
        NetInterface.getInstance().getCourseCategory(
                Prefs.getInstance().getAccessToken(), 0,
                new NetCallback.IGetCourseCategoryCallback() {

                    @Override
                    public void onResponseError(boolean isOverdue,
                                                int errorCode, String errorDec) {
                        AppLog.d(TAG, "onResponseError,errorDec:" + errorDec);
                        showToast(errorDec);
                        stopRefreshOrLoad(false);
                    }

                    @Override
                    public void onRequestFail(int failCode) {
                        String showStr = NetErrorManage.getErrStr(failCode);
                        AppLog.d(TAG, "onRequestFail,showStr:"+showStr);
                        showToast(showStr);
                        stopRefreshOrLoad(false);
                    }

                    @Override
                    public void onSuccess(List<CourseCategoryInfo> object) {
                        AppLog.d(TAG, "onSuccess,object:"+object);
                        stopRefreshOrLoad(false);
                        if (object != null && object.size() > 0) {
                            // The grid is resized before its items are replaced so the height fits
                            // the new count.
                            setGridViewHeight(object.size(), mFloatGirdView);
                            mCategoryAdapter.clear();
                            mCategoryAdapter
                                    .addList(trandferCommonItem(object));
                            mCategoryAdapter.setCurrentPosition(mSelectPosition);
                            mCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Rows hold three cells and each row is 55dp high; for example, 7 categories give 2 full rows
     * plus 1, so 3 rows and 165dp, while 14 categories give 5 rows, capped at 4, so 220dp. The
     * cast requires the grid to sit inside a RelativeLayout.
     */
    private void setGridViewHeight(int dataCount, GridView gridView) {
        int unitHeight = 55;
        int lineCount = dataCount / 3;
        if (dataCount % 3 > 0) {
            lineCount ++;
        }
        if (lineCount > CAT_MAX_LINE) {
            lineCount = CAT_MAX_LINE;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        params.height = DensityUtil.dip2px(mActivity, unitHeight * lineCount);

        gridView.setLayoutParams(params);
    }

    private void getCourseList(final boolean reFlash,final boolean isScrollToTop) {
        // Taking the number before the network check means even an offline attempt supersedes any
        // request still in flight.
        final int requestSeq = ++mCourseRequestSeq;
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            CourseByCategoryActivity.this.cancelWaittingDialog();
            stopRefreshOrLoad(true);
            // The connection-failure view appears only if no page has ever loaded; otherwise the
            // existing list stays.
            if (!mNoDataRefreshView.hasDataLoaded()) {
                showNoData(false);
            }
            return;
        }
        NetCallback.IGetCourseListCallback iGetCourseListCallback = new NetCallback.IGetCourseListCallback() {
            @Override
            public void onRequestFail(int failCode) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                CourseByCategoryActivity.this.cancelWaittingDialog();
                stopRefreshOrLoad(true);
                String showStr = NetErrorManage.getErrStr(failCode);
                AppLog.d(TAG, "onRequestFail,showStr:"+showStr);
                showToast(showStr);
            }

            @Override
            public void onResponseError(boolean isOverdue, int errorCode,
                                        String errorDec) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                stopRefreshOrLoad(true);
                CourseByCategoryActivity.this.cancelWaittingDialog();
                showToast(errorDec);
            }

            @Override
            public void onSuccess(FZPageDate<CourseInfo> pageData) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                // Marking data as loaded means later failures keep showing the list instead of the
                // connection-failure view.
                mNoDataRefreshView.setDataHasLoaded(true);
                unShowNoData();
                CourseByCategoryActivity.this.cancelWaittingDialog();

                // The clear happens before the empty check, so a refresh that returns nothing
                // shows the "no course" view over an empty list.
                if (reFlash) {
                    mCourseAdapter.clear();
                }
                if (pageData == null || pageData.data == null || pageData.data.size() == 0 ) {
                    // An empty page during load-more only shows a "no more" toast and turns
                    // pull-up off.
                    if (!reFlash) {
                        showToast(mActivity.getString(R.string.common_no_more));
                    }
                    mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    if ( reFlash) {
                        showNoData(true);
                    }
                    return;
                }
                // A reply that does not match the request is dropped without advancing mCurPage: a
                // zero total or page count, a page_size other than 6, or a page other than the one
                // asked for; for example, asking for page 2 and getting page 1 back changes
                // nothing.
                if ( pageData.total == 0 || pageData.page != mCurPage
                        || pageData.page_size != PER_PAGE_SIZE || pageData.pages == 0) {
                    AppLog.d(TAG, "onSuccess,param error.pageData:"+pageData);
                    if (mCurPage == 1) {
                        mListView.setPullLoadEnable(false);
                    }
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    return;
                }

                mTotalPages = pageData.pages;
                // mCurPage becomes the next page before the check below; with pages equal to 3,
                // page 1 leaves it at 2 and pull-up is enabled, while page 3 leaves it at 4 and
                // pull-up is disabled.
                mCurPage++;
                mCourseAdapter.addList(pageData.data);
                AppLog.d(TAG, "onSuccess,courses:" + pageData.data);
                AppLog.d(TAG, "onSuccess,courses.size:"
                        + pageData.data.size());
                // When the total is below one page size, the pull-up setting is left as it was.
                if (mCurPage > 1 && pageData.total >= PER_PAGE_SIZE) {
                    AppLog.d(TAG, "onSuccess,courses.data.size():" + pageData.data.size());
                    //最后一页
                    if(mCurPage > pageData.pages){
                        mListView.setPullLoadEnable(false);
                    }
                    else{
                        mListView.setPullLoadEnable(true);
                    }
                }
                // Only first-page loads scroll back to the top; load-more keeps the scroll
                // position.
                if (mCourseAdapter.getDatas() != null && mCourseAdapter.getDatas().size() > 0 && isScrollToTop) {
                    mListView.setSelection(0);
                }
                stopRefreshOrLoad(true);
            }
        };

        NetInterface.getInstance().getCourseList(
                Prefs.getInstance().getAccessToken(), mSchId,
                mSelectCatId, mSysPid, mSectionId, mCurPage,
                PER_PAGE_SIZE, iGetCourseListCallback);
    }

    /**
     * True shows the "no course" text; false shows the network failure text.
     */
    private void showNoData(boolean isNoData) {
        if (isNoData) {
            mNoDataRefreshView.setNoDataTvText(getString(R.string.no_course));
        } else {
            mNoDataRefreshView.setNoDataTvText(getString(R.string.network_connect_fail));
        }
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }

    private void unShowNoData() {
        mNoDataRefreshView.setVisibility(View.GONE);
    }

    private void loadFirstData() {
        // Goes through the listener so its guard applies: if a course load is already running, no
        // new load starts.
        mXListViewListener.onRefresh(0);
        mNeedLoadCatData = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv:
                goBack();
                break;
            case R.id.float_category_small:
                mFloatSmallView.setVisibility(View.GONE);
                mFloatBigView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        Intent intent = new Intent();
        // The result is always RESULT_OK and carries the accumulated "has_added" flag.
        intent.putExtra("has_added", mHasAdded);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled detail or sub-course screen
        // changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_DETAIL:
                // In prefecture mode a returning detail screen always causes a reload, whatever
                // extras it sent.
                if (mIsPrefecture) {
                    refreshStrategy(true, false);
                    break;
                }
                if (data != null) {
                    boolean isAdd = data.getBooleanExtra("is_added", false);
                    refreshStrategy(false, isAdd);
                }
                break;
            case REQUEST_CODE_GO_SYS:
                if (data != null) {
                    boolean isAdd = data.getBooleanExtra("key_is_added", false);
                    refreshStrategy(false, isAdd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A true first argument shows the dialog and reloads page 1; otherwise the second argument can
     * only set mHasAdded and never clears it.
     */
    private void refreshStrategy(boolean if_refresh, boolean mIsAdded) {
        if (if_refresh) {
            showWaittingDialog();
            loadFirstData();
        } else {
            if (mIsAdded) {
                mHasAdded = true;
            }
        }
    }
}
