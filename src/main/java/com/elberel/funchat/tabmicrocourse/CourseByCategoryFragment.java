/*
 * Shows a paged list of courses filtered by a category picked from a collapsible grid, and opens a
 * sub-course list or a course detail when a row is tapped. onCreateView reads the host activity's
 * intent, builds the list and the grid, then starts a load through the list listener's onRefresh,
 * which resets to page 1 and requests both the course page and the category list. Two busy flags
 * meet in stopRefreshOrLoad, so the pull indicator stops only after both requests end. A request
 * counter drops callbacks from superseded course requests. Child activity results either reload
 * the list or record an "added" flag that goBack returns to the caller.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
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

public class CourseByCategoryFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CourseByCategoryActivity";

    /**
     * Sent as the page size and also required back in the response's page_size; a response with
     * any other value is rejected in onSuccess.
     */
    private static final int PER_PAGE_SIZE = 6;
    /**
     * Upper bound on visible grid rows in setGridViewHeight; extra categories scroll inside the
     * grid.
     */
    private static final int CAT_MAX_LINE = 4;
    /**
     * True while a course request is pending; it makes onRefresh and onLoadMore return early and
     * is cleared by stopRefreshOrLoad(true).
     */
    private boolean mIsRefreshingCourse;
    /** Incremented per course request; callbacks of older requests are ignored. */
    private int mCourseRequestSeq;
    /**
     * True while the category request is pending; cleared by stopRefreshOrLoad(false).
     */
    private boolean isReflashingCourseTypes;
    private boolean mIsPrefecture;
    /**
     * Only ever set to true here, so once any child reports an addition goBack returns has_added
     * true.
     */
    private boolean mHasAdded;
    private int mSelectCatId;
    /**
     * Grid index of the highlighted category; taken from the intent, then from grid taps.
     */
    private int mSelectPosition;
    private String mSelectTitle;
    /**
     * Sent with every course request; a nonzero value also makes goCourseDetail pass is_added
     * true.
     */
    private int mSchId;
    private XListView mListView;
    private CourseAdapter mCourseAdapter;
    private CourseCategoryAdapter mCategoryAdapter;
    private GridView mFloatGirdView;
    private TextView mFloatTextView;
    private View mFloatSmallView;
    private View mFloatBigView;
    private List<CourseInfo> mCourseInfos = new LinkedList<CourseInfo>();
    /**
     * Page number the next request asks for: reset to 1 on refresh and advanced only after a page
     * is accepted.
     */
    private int mCurPage = 1; // 加载的页码
    private int mTotalPages; // 总页数
    private NoDataRefreshView mNoDataRefreshView;
    private XListView.IXListViewListener mXListViewListener;
    private boolean mNeedLoadCatData;
    private CourseInfo mCurCourse;
    /**
     * Read from the "section_id" extra and passed unchanged to every course request.
     */
    private int mSectionId;
    private int mSysPid;
    private View mRootView;

    public static final String KEY_SELECT_SCHID = "key_select_schid";
    public static final String KEY_SELECT_CATID = "key_select_catid";
    public static final String KEY_IS_PREFECTURE = "key_is_prefecture";
    public static final String KEY_SELECT_POSITION = "key_select_position";
    public static final String KEY_SELECT_TITLE = "key_select_title";
    public static final String KEY_SELECT_SECTIONID = "key_select_sectionid";

    /**
     * Request codes let onActivityResult tell a detail result from a sub-course list result.
     */
    public static final int REQUEST_CODE_GO_DETAIL = 1000;
    public static final int REQUEST_CODE_GO_SYS = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_course_all, container, false);
        // initData must run first because initListView hands mIsPrefecture to the adapter and the
        // first load sends mSchId and mSelectCatId.
        initData();
        initActionBar();
        initView();
        return mRootView;
    }

    private void initActionBar() {
    }

    private void initView() {
        mNoDataRefreshView = (NoDataRefreshView) mRootView.findViewById(R.id.no_data_refresh_view);
        mNoDataRefreshView.setBackgroundColor(getResources().getColor(R.color.main_back));
        mNoDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {

            @Override
            public void onRefresh() {
                loadFirstData();
            }
        });
        // initListView has to precede initFloatView, since it creates mCategoryAdapter, which
        // initFloatView binds to the grid.
        initListView();
        initFloatView();
    }

    private void initListView() {
        mCourseAdapter = new CourseAdapter(mActivity, mIsPrefecture);
        mCategoryAdapter = new CourseCategoryAdapter(mActivity, R.layout.course_type_item);
        mXListViewListener = new XListView.IXListViewListener() {

            @Override
            public void onRefresh(int id) {
                // Ignores a pull while a course request is pending, so two requests never advance
                // the same page.
                if (mIsRefreshingCourse) {
                    return;
                }
                mIsRefreshingCourse = true;
                mCurPage = 1;
                // Refresh clears the adapter on success and scrolls to the top.
                getCourseList(true, true);
                // Categories are re-fetched with every refresh; the indicator waits for both
                // replies.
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
                // Load-more keeps the current items and asks for mCurPage, which the previous
                // success already advanced.
                getCourseList(false, false);
            }
        };

        mListView = (XListView) mRootView.findViewById(R.id.course_listview);
        mListView.setXListViewListener(mXListViewListener, 0);
        // Load-more stays off until a successful page shows that more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions include XListView header rows, so the header count is subtracted to
                // get the adapter index; taps on headers or past the data are ignored.
                if (position - mListView.getHeaderViewsCount() < 0 || position - mListView.getHeaderViewsCount() >= mCourseAdapter.getDatas()
                        .size()) {
                    return;
                }

                if (!NetworkUtils.isNetWorkConnected(true)) {
                    AppLog.d(TAG, "onItemClick,网络不给力");
                    return;
                }

                CourseInfo courseInfo = mCourseAdapter.getDatas().get(position - mListView.getHeaderViewsCount());
                AppLog.d(TAG, "onItemClick,courseInfo:" + courseInfo);
                if (null == courseInfo) {
                    return;
                }
                mCurCourse = courseInfo;
                FunChatApplication.getInstance().umengEvent("104");

                // A course with is_sys equal to 1 opens its sub-course list; any other value opens
                // the single-course detail.
                if (1 == courseInfo.is_sys) {
                    goSysCourseList(courseInfo);
                } else {
                    goCourseDetail(courseInfo);
                }
            }
        });
        // The dialog is cancelled in every getCourseList path: offline, failure, error or success.
        showWaittingDialog();
        loadFirstData();
    }


    private void goSysCourseList(CourseInfo info) {
        Intent intent = new Intent(mActivity, SysCourseActivity.class);
        intent.putExtra("key_select_syspid", info.course_id);
        intent.putExtra("key_select_title", info.title);
        // The sub-course screen reports back through key_is_added, read in onActivityResult.
        intent.putExtra("key_is_added", false);
        intent.putExtra("key_is_pay", info.is_pay);
        intent.putExtra("key_is_buy", info.is_buy);
        startActivityForResult(intent, REQUEST_CODE_GO_SYS);
    }

    private void goCourseDetail(CourseInfo courseInfo) {
        Intent intent = new Intent(mActivity, MicroCourseDetailActivity.class);
        intent.putExtra("course_id", courseInfo.course_id);
        intent.putExtra("is_added", (mSchId != 0));
        intent.putExtra("key_is_pay", courseInfo.is_pay);
        intent.putExtra("key_is_buy", courseInfo.is_buy);
        startActivityForResult(intent, REQUEST_CODE_GO_DETAIL);
    }

    private void initFloatView() {
        mFloatSmallView = mRootView.findViewById(R.id.float_category_small);
        mFloatTextView = (TextView) mRootView.findViewById(R.id.float_select_category_text);
        mFloatBigView = mRootView.findViewById(R.id.float_category_big);
        mFloatGirdView = (GridView) mFloatBigView.findViewById(R.id.course_type_gridview);
        mFloatGirdView.setAdapter(mCategoryAdapter);
        mFloatSmallView.setOnClickListener(this);
        mFloatGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                showWaittingDialog();
                CommonGridItem item = mCategoryAdapter.getItem(position);
                // The old position is kept so only the previously and newly highlighted cells are
                // redrawn, not the whole grid.
                int lastSelectePos = mSelectPosition;
                mSelectPosition = position;
                mSelectCatId = item.id;
                mSelectTitle = item.name;
                mCategoryAdapter.setCurrentPosition(mSelectPosition);
                mCategoryAdapter.updateSingleRow(mFloatGirdView, lastSelectePos);
                mCategoryAdapter.updateSingleRow(mFloatGirdView, mSelectPosition);
                mNeedLoadCatData = false;
                // Clearing the flag lets the new category load start even if an older request is
                // pending; that request's late callbacks are then dropped because getCourseList
                // bumps the counter.
                mIsRefreshingCourse = false;
                loadFirstData();
                mFloatBigView.setVisibility(View.GONE);
                mFloatSmallView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {

        mNeedLoadCatData = true;
        // Extras come from the hosting activity; missing ones default to 0, false or null.
        if (mActivity.getIntent() != null) {
            Intent intent = mActivity.getIntent();
            mIsPrefecture = intent.getBooleanExtra(CourseByCategoryFragment.KEY_IS_PREFECTURE, false);
            mSchId = intent.getIntExtra(CourseByCategoryFragment.KEY_SELECT_SCHID, 0);
            mSelectPosition = intent.getIntExtra(CourseByCategoryFragment.KEY_SELECT_POSITION, 0);
            mSelectTitle = intent.getStringExtra(CourseByCategoryFragment.KEY_SELECT_TITLE);
            mSelectCatId = intent.getIntExtra(CourseByCategoryFragment.KEY_SELECT_CATID, 0);
            mSectionId = intent.getIntExtra("section_id", 0);
        }
    }

    /**
     * Clears the flag of the request that finished and stops both list indicators only when
     * neither request is pending. Example: if categories return first, the course flag is still
     * true and the indicator keeps running until the course page arrives.
     */
    private void stopRefreshOrLoad(boolean ifReflashCourse) {
        if (ifReflashCourse) {
            mIsRefreshingCourse = false;
        } else {
            isReflashingCourseTypes = false;
        }
        if (!mIsRefreshingCourse && !isReflashingCourseTypes) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void showToast(String str) {
        FunChatApplication.getInstance().showToast(str);
    }

    /**
     * Copies each category into a grid item: name, pic as normal picture, select_pic as selected
     * picture and cat_id as id.
     */
    private List<CommonGridItem> trandferCommonItem(List<CourseCategoryInfo> datas) {
        List<CommonGridItem> retLists = new ArrayList<CommonGridItem>();
        for (CourseCategoryInfo courseCat : datas) {
            CommonGridItem commonItem = new CommonGridItem();
            commonItem.name = courseCat.name;
            commonItem.nor_pic = courseCat.pic;
            commonItem.sel_pic = courseCat.select_pic;
            commonItem.id = courseCat.cat_id;
            retLists.add(commonItem);
        }
        return retLists;
    }

    private void refreshCourseTypes() {
        isReflashingCourseTypes = true;
        NetInterface.getInstance().getCourseCategory(Prefs.getInstance().getAccessToken(), 0,
                new NetCallback.IGetCourseCategoryCallback() {

                    @Override
                    public void onResponseError(boolean isLoginInvalid, int errcode, String errstr) {
                        AppLog.d(TAG, "onResponseError,errorDec:" + errstr);
                        showToast(errstr);
                        stopRefreshOrLoad(false);
                    }

                    @Override
                    public void onRequestFail(int statusCode) {
                        String errorDec = NetErrorManage.getErrStr(statusCode);
                        AppLog.d(TAG, "onRequestFail,showStr:" + errorDec);
                        showToast(errorDec);
                        stopRefreshOrLoad(false);
                    }

                    @Override
                    public void onSuccess(List<CourseCategoryInfo> object) {
                        AppLog.d(TAG, "onSuccess,object:" + object);
                        // The flag is cleared before the empty check so an empty reply still ends
                        // the indicator; a null or empty reply leaves the old categories in place.
                        stopRefreshOrLoad(false);
                        if (null == object || object.size() <= 0) {
                            return;
                        }
                        // Grid height is set from the new count before its items are replaced.
                        setGridViewHeight(object.size(), mFloatGirdView);
                        mCategoryAdapter.clear();
                        mCategoryAdapter.addList(trandferCommonItem(object));
                        // Clearing and refilling the adapter needs the selection applied again.
                        mCategoryAdapter.setCurrentPosition(mSelectPosition);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 按分类数量设置网格高度，每行3个，最多显示CAT_MAX_LINE行
     *
     * @param itemCount
     * @param gridView
     */
    private void setGridViewHeight(int itemCount, GridView gridView) {
        // Rows are the count divided by three, rounded up, capped at CAT_MAX_LINE, times 55 dp.
        // Example: 8 items give 3 rows, 165 dp; 14 items give 5 rows, capped to 4, 220 dp.
        int itemHeight = 55;
        int maxCount = itemCount / 3;
        if (itemCount % 3 > 0) {
            maxCount++;
        }
        int line = maxCount > CAT_MAX_LINE ? CAT_MAX_LINE : maxCount;

        // The grid must sit in a RelativeLayout, as its layout params are cast to that type.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        params.height = DensityUtil.dip2px(mActivity, itemHeight * line);

        gridView.setLayoutParams(params);
    }

    private void getCourseList(boolean ifReflash, boolean ifToTop) {
        // Each call takes a new number; every callback compares it with the current value so only
        // the latest request touches the UI.
        final int requestSeq = ++mCourseRequestSeq;
        // Offline: the busy flag and indicator are reset and the network-failure screen appears
        // only if no data has ever loaded.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            cancelWaittingDialog();
            stopRefreshOrLoad(true);
            if (!mNoDataRefreshView.hasDataLoaded()) {
                showNoData(false);
            }
            return;
        }

        NetCallback.IGetCourseListCallback callback = new NetCallback.IGetCourseListCallback() {

            @Override
            public void onRequestFail(int statusCode) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                // Once any page has loaded, failures keep the existing list and only show a toast.
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                cancelWaittingDialog();
                stopRefreshOrLoad(true);
                String errorDec = NetErrorManage.getErrStr(statusCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + errorDec);
                showToast(errorDec);
            }

            @Override
            public void onResponseError(boolean isLoginInvalid, int errcode, String errstr) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                stopRefreshOrLoad(true);
                cancelWaittingDialog();
                showToast(errstr);
            }


            @Override
            public void onSuccess(FZPageDate<CourseInfo> pageData) {
                if (requestSeq != mCourseRequestSeq) {
                    return;
                }
                mNoDataRefreshView.setDataHasLoaded(true);
                unShowNoData();
                cancelWaittingDialog();
                // Only a refresh clears the adapter; load-more appends.
                if (ifReflash) {
                    mCourseAdapter.clear();
                }
                // An empty page on load-more shows a "no more" toast; on refresh the cleared list
                // is left empty and the no-course screen is shown.
                if (null == pageData || null == pageData.data || pageData.data.size() == 0) {
                    if (!ifReflash) {
                        showToast(mActivity.getString(R.string.common_no_more));
                    }
                    mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    if (ifReflash) {
                        showNoData(true);
                    }
                    return;
                }
                // The reply must match the request: page equal to mCurPage, page_size equal to
                // PER_PAGE_SIZE, nonzero total and pages. A mismatch appends nothing, and turns
                // load-more off only when page 1 was requested.
                if (pageData.total == 0 || pageData.page != mCurPage || pageData.page_size != PER_PAGE_SIZE || pageData.pages == 0) {
                    AppLog.d(TAG, "onSuccess,param error.pageData:" + pageData);
                    if (mCurPage == 1) {
                        mListView.setPullLoadEnable(false);
                    }
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    return;
                }
                mTotalPages = pageData.pages;
                // Advanced before adding items, so the next load-more asks for the following page.
                mCurPage++;
                mCourseAdapter.addList(pageData.data);
                AppLog.d(TAG, "onSuccess,courses:" + pageData.data);
                AppLog.d(TAG, "onSuccess,courses.size:" + pageData.data.size());
                // Load-more is enabled only if total is at least one page and the next page number
                // does not exceed pages. Example: pages 3; after page 1 mCurPage is 2, so enabled;
                // after page 3 it is 4, so disabled. With total under 6 the previous setting is
                // kept.
                if (mCurPage > 1) {
                    if (pageData.total >= PER_PAGE_SIZE) {
                        AppLog.d(TAG, "onSuccess,courses.data.size():" + pageData.data.size());
                        if (mCurPage <= pageData.pages) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }

                // Scrolls to the top only for refresh calls, which pass ifToTop true.
                if (mCourseAdapter.getDatas() != null && mCourseAdapter.getDatas().size() > 0 && ifToTop) {
                    mListView.setSelection(0);
                }
                stopRefreshOrLoad(true);
            }
        };
        // mCurPage is read when the request is sent and compared again with the reply's page on
        // success.
        NetInterface.getInstance().getCourseList(Prefs.getInstance().getAccessToken(), mSchId, mSelectCatId, mSysPid, mSectionId,
                mCurPage, PER_PAGE_SIZE, callback);
    }

    //没有数据显示的更新UI
    private void showNoData(boolean isNoData) {
        // True means the server returned no courses; false means the request failed or there was
        // no network.
        if (isNoData) {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.no_course));
        } else {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.network_connect_fail));
        }
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }

    //隐藏无数据界面
    private void unShowNoData() {
        mNoDataRefreshView.setVisibility(View.GONE);
    }

    /**
     * Goes through the listener's onRefresh, so the same busy guard applies, and the category list
     * is reloaded as well.
     */
    private void loadFirstData() {
        mXListViewListener.onRefresh(0);
        mNeedLoadCatData = true;
    }

    /**
     * Either reloads the list from page 1 or, if the child reported an addition, records it for
     * goBack.
     */
    private void refreshStrategy(boolean needReload, boolean isAdded) {
        if (needReload) {
            //这里reload
            showWaittingDialog();
            loadFirstData();
        } else {
            if (isAdded) {
                mHasAdded = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon closes the host activity and reports mHasAdded through goBack.
        if (id == R.id.base_left_iv) {
            goBack();
        } else if (id == R.id.float_category_small) {
            mFloatSmallView.setVisibility(View.GONE);
            mFloatBigView.setVisibility(View.VISIBLE);
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        // The caller receives has_added together with RESULT_OK.
        intent.putExtra("has_added", mHasAdded);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_SYS:
                if (data != null) {
                    refreshStrategy(false, data.getBooleanExtra("key_is_added", false));
                }
                break;
            case REQUEST_CODE_GO_DETAIL:
                //刷新
                if (mIsPrefecture) {
                    refreshStrategy(true, false);
                } else {
                    if (data != null) {
                        refreshStrategy(false, data.getBooleanExtra("is_added", false));
                    }
                }
                break;
        }
    }
}
