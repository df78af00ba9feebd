/*
 * Shows a paged, pull-to-refresh list of course sections and opens a section's sort screen when
 * one is tapped. The list listener's onRefresh resets to page 1 and onLoadMore asks for the next
 * page, and both go through getCourseSectionList, which requests mCurPage at PER_PAGE_SIZE.
 * mIsRefreshingCourse blocks overlapping requests and is cleared through stopRefreshOrLoad on
 * every path that ends a request. The NoDataRefreshView covers the list with a no-course or
 * network-failure message, and its refresh click runs the first load again.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import aptintent.lib.AptIntent;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CourseSectionInfo;

import refactor.service.net.FZPageDate;

public class CourseSectionFragment extends BaseFragment {

    private View mRootView;
    private Activity mActivity;
    private CourseSectionAdapter mCourseAdapter;
    /**
     * The server's page_size must equal this value, or onSuccess rejects the page.
     */
    private static final int PER_PAGE_SIZE = 6;
    private NoDataRefreshView mNoDataRefreshView;

    /**
     * Next page to request, starting at 1; it advances only after a page passes the checks in
     * onSuccess.
     */
    private int mCurPage = 1;

    /**
     * Set when a request starts and cleared when it ends; while set, new pull or load-more
     * gestures are ignored.
     */
    private boolean mIsRefreshingCourse;

    private XListView mListView;
    private XListView.IXListViewListener mXListViewListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.activity_course_all, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mNoDataRefreshView = (NoDataRefreshView) mRootView
                .findViewById(R.id.no_data_refresh_view);
        mNoDataRefreshView.setBackgroundColor(getResources().getColor(
                R.color.main_back));
        mNoDataRefreshView
                .setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
                    @Override
                    public void onRefresh() {
                        loadFirstData();
                    }
                });
        initListView();
    }

    private void initListView() {
        mCourseAdapter = new CourseSectionAdapter(mActivity);
        // listView
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int arg0) {
                if (mIsRefreshingCourse) {
                    return;
                }
                mIsRefreshingCourse = true;
                mCurPage = 1;
                // Refresh clears the adapter on success and scrolls back to the top.
                getCourseSectionList(true, true);
                mListView.setRefreshTime();
            }

            @Override
            public void onLoadMore(int arg0) {
                if (mIsRefreshingCourse) {
                    return;
                }
                AppLog.d(TAG, "onLoadMore..");
                mIsRefreshingCourse = true;
                // Load more appends and keeps the position; mCurPage already points at the next
                // page.
                getCourseSectionList(false, false);
            }
        };
        mListView = (XListView) mRootView.findViewById(R.id.course_listview);
        mListView.setXListViewListener(mXListViewListener, 0);
        // Load more stays off until a successful page shows that more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions include the list's header rows, so the header count is subtracted;
                // with one header, position 1 maps to item 0, and out-of-range taps are ignored.
                if( position-mListView.getHeaderViewsCount()>=0&&
                        position-mListView.getHeaderViewsCount()<mCourseAdapter.getDatas().size()){
                    if(!NetworkUtils.isNetWorkConnected(true)){
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }
                    CourseSectionInfo courseInfo = mCourseAdapter.getDatas().get(
                            position - mListView.getHeaderViewsCount());
                    AppLog.d (TAG, "onItemClick,courseInfo:" + courseInfo);
                    FunChatApplication.getInstance().umengEvent("104");
                    if(courseInfo == null){
                        return;
                    }else {
                        gotoCourseCategoryActivity(courseInfo);
                    }

                }
            }
        });
        // The waiting dialog is dismissed by every ending path of getCourseSectionList, including
        // the offline return.
        showWaittingDialog();
        loadFirstData();
    }

    private void initData() {
        mActivity = getActivity();
    }

    private void gotoCourseCategoryActivity(CourseSectionInfo courseInfo) {
        startActivity(AptIntent.create(IntentCreator.class).courseSortActivity(mActivity,courseInfo.id));
    }

    /**
     * Every caller passes true, so the flag is cleared and the refresh and load-more indicators
     * always stop.
     */
    private void stopRefreshOrLoad(boolean isResetRefreshing) {
        if (isResetRefreshing) {
            mIsRefreshingCourse = false;
        }
        if (!mIsRefreshingCourse) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void showToast(String showStr) {
        FunChatApplication.getInstance().showToast(showStr);
    }

    private void getCourseSectionList(final boolean isReflash, final boolean isToTop) {
        // Offline, the busy flag is cleared so a later pull works again, and the no-data view
        // appears only if nothing has loaded yet, leaving an existing list visible.
        if(!NetworkUtils.isNetWorkConnected(true)){
            AppLog.d(TAG, "onItemClick,网络不给力");
            cancelWaittingDialog();
            stopRefreshOrLoad(true);
            if(mNoDataRefreshView.hasDataLoaded()==false){
                showNoData(false);
            }
            return;
        }
        NetCallback.IGetCourseSectionCallback getCourseSectionCallback = new NetCallback.IGetCourseSectionCallback() {
            @Override
            public void onSuccess(FZPageDate<CourseSectionInfo> courses) {
                // Marks data as loaded so later failures keep the list instead of covering it.
                mNoDataRefreshView.setDataHasLoaded(true);
                unShowNoData();
                cancelWaittingDialog();
                if (isReflash)
                    mCourseAdapter.clear();
                // An empty result shows the no-course view on refresh, or a no-more toast on load
                // more, and turns load more off.
                if (courses == null || courses.data == null
                        || courses.data.size() == 0) {
                    if (!isReflash)
                        showToast(mActivity.getString(R.string.common_no_more));
                    mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    if (isReflash)
                        showNoData(true);
                    return;
                }
                // A page is accepted only when total and pages are nonzero, page equals mCurPage
                // and page_size equals PER_PAGE_SIZE; otherwise nothing is added, and on refresh
                // the list stays cleared.
                if (!(courses.total != 0 && courses.page == mCurPage
                        && courses.page_size == PER_PAGE_SIZE && courses.pages != 0)) {
                    AppLog.d (TAG,"onSuccess,param error.pageData:" + courses);
                    if (mCurPage == 1)
                        mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    return;
                }
                // Example: pages 3; after page 1 mCurPage becomes 2 and 2 <= 3 turns load more on;
                // after page 3 it becomes 4 and load more turns off.
                mCurPage++;
                mCourseAdapter.addList(courses.data);
                AppLog.d (TAG,"onSuccess,courses:" + courses.data);
                AppLog.d (TAG,"onSuccess,courses.size:" + courses.data.size());
                // After the increment mCurPage is at least 2, so only a total below PER_PAGE_SIZE
                // takes the empty branch, and then the load-more state is left as it was.
                if (mCurPage <= 1 || courses.total < PER_PAGE_SIZE) {
                } else {
                    AppLog.d(TAG,
                            "onSuccess,courses.data.size():" + courses.data.size()
                    );
                    if (mCurPage <= courses.pages) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
                // isToTop is true only for refresh, so load more keeps the scroll position.
                if (mCourseAdapter.getDatas() != null
                        && mCourseAdapter.getDatas().size() > 0 && isToTop) {
                    mListView.setSelection(0);
                }
                stopRefreshOrLoad(true);
            }

            @Override
            public void onResponseError(boolean isSystemError, int resultCode,
                                        String errorDec) {
                // A failure after an earlier successful load keeps the list and only shows the
                // server's message.
                if(mNoDataRefreshView.hasDataLoaded()==false){
                    showNoData(false);
                }
                stopRefreshOrLoad(true);
                cancelWaittingDialog();
                showToast(errorDec);
            }

            @Override
            public void onRequestFail(int errorCode) {
                if(mNoDataRefreshView.hasDataLoaded()==false){
                    showNoData(false);
                }
                cancelWaittingDialog();
                stopRefreshOrLoad(true);
                // Turns the numeric error into a user-facing message.
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                showToast(showStr);
            }
        };
        NetInterface.getInstance().getCourseSection(
                Prefs.getInstance().getAccessToken(), mCurPage,
                PER_PAGE_SIZE, getCourseSectionCallback);
    }

    /**
     * true means the server returned no courses; false means the request could not be completed.
     */
    private void showNoData(boolean showNoCourses) {
        if (showNoCourses)
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.no_course));
        else
            mNoDataRefreshView
                    .setNoDataTvText(mActivity.getString(R.string.network_connect_fail));
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }

    private void unShowNoData() {
        mNoDataRefreshView.setVisibility(View.GONE);
    }

    /**
     * Goes through the listener so the first load resets the page and honours the busy flag
     * exactly like a pull.
     */
    private void loadFirstData() {
        mXListViewListener.onRefresh(0);
    }

    @Override
    public void onDestroyView() {
        AppLog.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
