/*
 * Shows the user's own courses as a paged pull-to-refresh list, with an optional advertisement
 * slider header, and lets the user open courses or, in edit mode, delete them. Every reload goes
 * through loadFirstData into the list listener's onRefresh, which resets the page to 1 and starts
 * the course request and the advertisement request together. The two busy flags track those
 * requests, and the list's refresh indicator stops only after both have reported back. Each
 * accepted course page is appended to the adapter and advances mCurPage, which the next load-more
 * requests. Edit mode lives in the adapter's isEdit flag and is mirrored to the host through
 * IUpdateRightBtnListener.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Advertise;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.tabteacher.UrlParseResultProcessor;
import com.elberel.funchat.url.parse.IUrlParseCallback;
import com.elberel.funchat.url.parse.UrlParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * 我的课程列表页面
 */
public class MyCourseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyCourseFragment";
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them and reloads
     * from page 1 only when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_GO_DETAIL = 1000;
    public static final int REQUEST_CODE_GO_ALL = 1001;
    public static final int REQUEST_CODE_GO_SYS = 1002;
    /**
     * Receiving this broadcast shows the waiting dialog and reloads the list from page 1.
     */
    public static final String ACTION_REFRESH_COURSE = "com.elberel.funchat.action.REFRESH_COURSE";
    /**
     * Page size sent with every course request; a response whose page_size differs is discarded in
     * onSuccess, and deleteCourse compares the adapter count against it.
     */
    private static final int PER_PAGE_SIZE = 6;
    private Activity mActivity;
    private XListView mListView;
    private List<CourseInfo> mCourseInfos = new LinkedList<>();
    private CourseAdapter mCourseAdapter;
    /**
     * Page count from the last accepted response; deleteCourse removes an item locally when this
     * is 1.
     */
    private int mTotalPages;
    /**
     * Next page to request: reset to 1 on refresh and incremented after each accepted page, so
     * after page 1 arrives it is 2 and load-more asks for page 2.
     */
    private int mCurPage = 1;
    /**
     * True while a course request is outstanding; onRefresh and onLoadMore return early while it
     * is set, so two requests never overlap.
     */
    private boolean mIsRefreshingCourse;
    /**
     * True while an advertisement request is outstanding; stopRefreshOrLoad waits for it as well
     * before stopping the list indicator.
     */
    private boolean isReflashingAdvertises;
    private ViewGroup mCourseLayout;
    private NoDataRefreshView mNoDataRefreshView;
    private ImageView mCoursesAddBtn;
    private String query;
    // 用于更新右上角按钮的状态
    private IUpdateRightBtnListener mUpdateRightBtnListener;
    /**
     * loadFirstData calls this listener's onRefresh directly, so programmatic reloads share the
     * same overlap guard as the pull gesture.
     */
    private XListView.IXListViewListener mXListViewListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initData();
        // Built here with the host activity and used later by the slider click handler to act on
        // advertisement URLs.
        mUrlParseCallback = new UrlParseResultProcessor(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        mCourseLayout = (ViewGroup) inflater.inflate(R.layout.activity_course_main,
                container, false);
        // initView must run before initReceiver, because the receiver's handler calls
        // loadFirstData, which needs mXListViewListener created in initListView.
        initView();
        initReceiver();
        return mCourseLayout;
    }

    private void initView() {
        mNoDataRefreshView = (NoDataRefreshView) mCourseLayout.findViewById(R.id.no_data_refresh_view);
        mNoDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadFirstData();
            }
        });
        initListView();
        mCoursesAddBtn = (ImageView) mCourseLayout.findViewById(R.id.courses_add_btn);
        // The add button is hidden here although its click handler stays wired to onClick.
        mCoursesAddBtn.setVisibility(View.GONE);
        mCoursesAddBtn.setOnClickListener(this);
    }

    private BroadcastReceiver mBroadcastReceiver;

    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && ACTION_REFRESH_COURSE.equals(intent.getAction())) {
                    showWaittingDialog();
                    loadFirstData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_COURSE);
        // Registered on the activity each time the view is created and unregistered in
        // onDestroyView, so each registration has a matching unregister.
        mActivity.registerReceiver(mBroadcastReceiver, filter);
    }

    private void initListView() {
        mCourseAdapter = new CourseAdapter(getActivity(), true);
        mCourseAdapter.setIsShowMoreCourse(true);
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                // Ignores a pull while the course request is pending, which keeps mCurPage from
                // being reset mid-request or the adapter from being cleared twice.
                if(mIsRefreshingCourse) {
                    return;
                }

                mIsRefreshingCourse = true;
                // The page must be reset before getCourseList, because the request reads mCurPage.
                mCurPage = 1;
                // A refresh clears the adapter on success and scrolls back to the first item.
                getCourseList(true, true);
                mListView.setRefreshTime();
                // Advertisements are reloaded only on refresh; load-more leaves the slider
                // untouched.
                refreshAdvertises();
            }

            @Override
            public void onLoadMore(int id) {
                if(mIsRefreshingCourse) {
                    return;
                }
                AppLog.d(TAG, "onLoadMore..");
                mIsRefreshingCourse = true;
                // Appends the next page without scrolling, requesting the mCurPage left by the
                // previous successful response.
                getCourseList(false, false);
            }
        };
        mListView = (XListView) mCourseLayout.findViewById(R.id.course_listview);
        mListView.setXListViewListener(mXListViewListener, 0);
        // Load-more stays off until a response shows that more pages remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Click positions count the list's header views, so the header count is subtracted
                // to get the adapter index; with one header, position 1 maps to item 0, and header
                // or footer clicks fall outside the range and are ignored.
                if (pos - mListView.getHeaderViewsCount() >= 0
                        && pos - mListView.getHeaderViewsCount() < mCourseAdapter.getDatas().size()) {
                    if (!NetworkUtils.isNetWorkConnected(true)) {// 判断网络的连接
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }
                    CourseInfo courseInfo = mCourseAdapter.getDatas().get(pos - mListView.getHeaderViewsCount());
                    AppLog.d(TAG, "onItemClick,courseInfo:" + courseInfo);
                    if (courseInfo == null) {
                        return;
                    }
                    // In edit mode a tap deletes the course, but only when its isComplete()
                    // returns true.
                    if (mCourseAdapter.isEdit) {//已处于编辑模式下，点击表示是删除
                        if (courseInfo.isComplete()) {
                            deleteCourse(courseInfo);
                        }
                    } else {//正常模式下，表示查看课程
                        FunChatApplication.getInstance().umengEvent("104");
                        if (courseInfo.is_hot == 1) {
                            FunChatApplication.getInstance().umengEvent("119");
                        }
                        // Items with is_sys set to 1 open the system course list; all others open
                        // the course detail screen.
                        if (courseInfo.is_sys == 1) {
                            goSysCourseList(courseInfo);
                        } else {
                            goCourseDetail(courseInfo);
                        }
                    }
                }
            }
        });

        // First load when the list is built; the waiting dialog is dismissed by the course
        // request's callbacks.
        showWaittingDialog();
        loadFirstData();
    }

    public void setRightBtnListener(IUpdateRightBtnListener listener) {
        this.mUpdateRightBtnListener = listener;
    }

    private void goSysCourseList(CourseInfo courseInfo) {
        // SysCourseActivity is opened for a result, and an OK result triggers a reload in
        // onActivityResult.
        Intent sysCourseIntent = new Intent(mActivity, SysCourseActivity.class);
        sysCourseIntent.putExtra("key_select_syspid", courseInfo.course_id);
        sysCourseIntent.putExtra("key_select_title", courseInfo.title);
        sysCourseIntent.putExtra("key_is_added", true);
        sysCourseIntent.putExtra("key_is_pay", courseInfo.is_pay);
        sysCourseIntent.putExtra("key_is_buy", courseInfo.is_buy);
        startActivityForResult(sysCourseIntent, REQUEST_CODE_GO_SYS);
    }

    private void goCourseDetail(CourseInfo courseInfo) {
        // The detail screen is opened for a result, and an OK result reloads the list from page 1.
        Intent courseDetail = new Intent(mActivity, MicroCourseDetailActivity.class);
        courseDetail.putExtra("course_id", courseInfo.course_id);
        courseDetail.putExtra("is_added", true);
        courseDetail.putExtra("key_is_pay", courseInfo.is_pay);
        courseDetail.putExtra("key_is_buy", courseInfo.is_buy);
        startActivityForResult(courseDetail, REQUEST_CODE_GO_DETAIL);
    }

    private void deleteCourse(final CourseInfo courseInfo) {
        // A course with both is_buy and is_expire equal to 1 is refused with a toast before any
        // request is sent.
        if (courseInfo.is_buy == 1 && courseInfo.is_expire == 1) {
            showToast(getString(R.string.can_not_delete_pay_course));
            return;
        }
        showWaittingDialog();
        NetCallback.ICommonCallback<Object, Object> iCommonCallback
                = new NetCallback.ICommonCallback<Object, Object>() {
            @Override
            public void onSuccess(Object object) {
                showToast(getActivity().getString(R.string.course_delete_ok));
                // Broadcasts the deletion so other receivers of this action can update.
                mActivity.sendBroadcast(new Intent("com.elberel.funchat.action.DELETE_COURSE"));
                // Removes the item locally when the adapter holds more than one page or there is
                // only one page. Otherwise it reloads, so later pages fill the gap: with 3 pages
                // but only 6 items loaded, removing locally would leave 5 items and a wrong page
                // offset.
                if (mCourseAdapter.getCount() > PER_PAGE_SIZE || mTotalPages == 1) {
                    mCourseAdapter.remove(courseInfo);
                    if (mCourseAdapter.getCount() == 0) {
                        // Deletion only happens in edit mode, so this toggle leaves edit mode once
                        // the last course is gone, and then the empty notice is shown.
                        onEditBtnClick();
                        showNoData(true);
                    }
                    cancelWaittingDialog();
                } else {
                    // The reload's course callbacks dismiss the waiting dialog shown above.
                    loadFirstData();
                }
            }
            @Override
            public void onResponseError(boolean ifNeedLogin, int errorCode, String errorDec) {
                AppLog.d(TAG, "onResponseError,errorDec:" + errorDec);
                cancelWaittingDialog();
                showToast(errorDec);
            }
            @Override
            public void onRequestFail(int requestCode) {
                String showStr = NetErrorManage.getErrStr(requestCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                cancelWaittingDialog();
                showToast(showStr);
            }
        };
        if (courseInfo != null) {
            // The id is sent as a one-element string list, and the callback above handles the
            // outcome.
            List<String> courseIdStrs = new ArrayList<>();
            courseIdStrs.add("" + courseInfo.course_id);
            NetInterface.getInstance().saveCourse(courseIdStrs, -1, iCommonCallback);
        }
    }

    private void initData() {
        mActivity = getActivity();
    }

    /**
     * The argument selects which request finished: true for courses, false for advertisements.
     * Both stopRefresh and stopLoadMore are called because the caller does not know which gesture
     * started the request. If the course request ends first while the advertisement request is
     * pending, the spinner keeps running until the advertisement callback arrives.
     */
    private void stopRefreshOrLoad(boolean refreshCourse) {
        if (refreshCourse) {
            mIsRefreshingCourse = false;
        } else {
            isReflashingAdvertises = false;
        }
        // 只有当所有的刷新完成后，才结束刷新
        if (!mIsRefreshingCourse && !isReflashingAdvertises) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    private void showToast(String catNickStr) {
        FunChatApplication.getInstance().showToast(catNickStr);
    }

    private SliderLayout mSliderLayout;
    private boolean mHeadViewAdded;

    private void refreshAdvertises() {
        // The flag is set before the request is sent, so a course request that finishes first does
        // not stop the indicator early.
        isReflashingAdvertises = true;
        NetInterface.getInstance().getAdvertises(Prefs.getInstance().getAccessToken(), 1,
                new NetCallback.IGetAdvertisesCallback() {
                    @Override
                    public void onSuccess(List<Advertise> advertiseList) {
                        AppLog.d(TAG, "onSuccess,object:" + advertiseList);
                        stopRefreshOrLoad(false);
                        // The header is inflated once per view and reused across refreshes. The
                        // slider is configured only on the first success; the header is added
                        // whenever ads exist and it is not already in the list.
                        if (mHeadView == null) {
                            mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.advertise_head_view, null);
                        }
                        if (mSliderLayout == null) {
                            mSliderLayout = (SliderLayout) mHeadView.findViewById(R.id.ad_slider);
                            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            mSliderLayout.setDuration(4000);
                        }
                        // Clears the previous slides, so a refresh replaces the advertisements
                        // instead of appending to them.
                        mSliderLayout.removeAllSliders();
                        if (advertiseList != null && advertiseList.size() > 0) {
                            if (!mHeadViewAdded) {
                                mListView.addHeaderView(mHeadView);
                                mHeadViewAdded = true;
                            }
                            // A single advertisement gets no indicator, no auto-cycling and no
                            // swiping; two or more turn all three back on.
                            if (advertiseList.size() == 1) {
                                mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                                mSliderLayout.stopAutoCycle();
                                mSliderLayout.setSliderScrollable(false);
                            } else {
                                mSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                                mSliderLayout.startAutoCycle();
                                mSliderLayout.setSliderScrollable(true);
                            }

                            for (Advertise advertise : advertiseList) {
                                // Each slide carries its URL under "web_url", which
                                // mOnSliderClickListener reads back on tap.
                                Bundle bundle = new Bundle();
                                bundle.putString("web_url", advertise.url);
                                TextSliderView textSliderView = new TextSliderView(mActivity);
                                textSliderView
                                        .description(advertise.title)
                                        .image(advertise.pic)
                                        .setScaleType(BaseSliderView.ScaleType.Fit)
                                        .setOnSliderClickListener(mOnSliderClickListener)
                                        .bundle(bundle);
                                mSliderLayout.addSlider(textSliderView);
                            }
                        } else {
                            // An empty or null list removes the header and clears the flag, so a
                            // later non-empty response adds it back.
                            mListView.removeHeaderView(mHeadView);
                            mHeadViewAdded = false;
                        }
                    }
                    @Override
                    public void onResponseError(boolean ifNeedLogin, int errorCode, String errorDec) {
                        AppLog.d(TAG, "onResponseError,errorDec:" + errorDec);
                        showToast(errorDec);
                        stopRefreshOrLoad(false);
                    }
                    @Override
                    public void onRequestFail(int requestCode) {
                        String showStr = NetErrorManage.getErrStr(requestCode);
                        AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                        showToast(showStr);
                        stopRefreshOrLoad(false);
                    }
                });
    }

    /**
     * Requests page mCurPage with PER_PAGE_SIZE items; isRefresh clears the adapter first, and
     * goTop scrolls to the top after a successful load.
     */
    private void getCourseList(final boolean isRefresh, final boolean goTop) {
        if (!NetworkUtils.isNetWorkConnected(true)) {// 判断网络的连接
            AppLog.d(TAG, "onItemClick,网络不给力");
            cancelWaittingDialog();
            stopRefreshOrLoad(true);
            // A network or request failure shows the connection-failure notice only if nothing has
            // ever loaded; otherwise the existing rows stay visible.
            if (!mNoDataRefreshView.hasDataLoaded()) {
                showNoData(false);
            }
            return;
        }

        NetCallback.IGetCourseListCallback getCourseListCallback =
                new NetCallback.IGetCourseListCallback() {
            @Override
            public void onRequestFail(int requestCode) {
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                cancelWaittingDialog();
                stopRefreshOrLoad(true);
                String showStr = NetErrorManage.getErrStr(requestCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                showToast(showStr);
            }
            @Override
            public void onResponseError(boolean ifNeedLogin, int errorCode, String errorDec) {
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                stopRefreshOrLoad(true);
                cancelWaittingDialog();
                showToast(errorDec);
            }
            @Override
            public void onSuccess(FZPageDate<CourseInfo> pageData) {
                // Marks data as loaded, so later failures keep the list instead of replacing it
                // with the error notice.
                mNoDataRefreshView.setDataHasLoaded(true);
                unShowNoData();
                cancelWaittingDialog();
                // Clearing happens before the empty check, so an empty refresh leaves an empty
                // list instead of stale rows.
                if (isRefresh) {
                    mCourseAdapter.clear();
                }

                // An empty page turns load-more off. On load-more it shows a "no more" toast, and
                // on refresh it shows the add-course notice.
                if (pageData == null || pageData.data == null || pageData.data.size() == 0) {
                    if (!isRefresh) {
                        showToast(mActivity.getString(R.string.common_no_more));
                    }
                    mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        showNoData(true);
                    }
                    return;
                }

                // Rejects a response that does not match the requested page or size, without
                // advancing mCurPage or adding rows; during a refresh the adapter has already been
                // cleared by then. For example, page 3 arriving when page 2 was requested is
                // dropped.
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
                // Advances only after an accepted page, so a failed load-more retries the same
                // page.
                mCurPage++;
                mCourseAdapter.addList(pageData.data);

                AppLog.d(TAG, "onSuccess,courses:" + pageData.data);
                AppLog.d(TAG, "onSuccess,courses.size:" + pageData.data.size());
                // Load-more is toggled only when total is at least PER_PAGE_SIZE. With total 14
                // and pages 3, after page 1 mCurPage is 2 (≤3, enabled), and after page 3 it is 4
                // (disabled). Below that total the setting is left unchanged.
                if (mCurPage > 1 && pageData.total >= PER_PAGE_SIZE) {
                    AppLog.d(TAG, "onSuccess,courses.data.size():" + pageData.data.size());
                    // 还有剩余页时才允许加载更多
                    if (mCurPage <= pageData.pages) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }

                if (mCourseAdapter.getDatas() != null
                        && mCourseAdapter.getDatas().size() > 0
                        && goTop) {
                    mListView.setSelection(0);
                }

                // Cleared last, after the adapter is updated, so a new refresh or load-more cannot
                // start before this page is applied.
                stopRefreshOrLoad(true);
            }
        };
        NetInterface.getInstance().getMyCourseList(Prefs.getInstance().getAccessToken(), mCurPage, PER_PAGE_SIZE, getCourseListCallback);
    }

    /**
     * Advertisement header, inflated lazily in refreshAdvertises and dropped in onDestroyView.
     */
    private View mHeadView;

    /**
     * true means the request succeeded but the list is empty, so the add-course notice is shown;
     * false means a network or request failure. Either way the host's right button is disabled.
     */
    private void showNoData(boolean hasData) {
        if (hasData) {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.no_course_notice_add));
        } else {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.network_connect_fail));
        }
        mNoDataRefreshView.setVisibility(View.VISIBLE);
        if (mUpdateRightBtnListener != null) {
            mUpdateRightBtnListener.enableRightBtn(false);
        }
    }

    /**
     * Hides the notice and re-enables the host's right button, reversing showNoData.
     */
    private void unShowNoData() {
        mNoDataRefreshView.setVisibility(View.GONE);
        if (mUpdateRightBtnListener != null) {
            mUpdateRightBtnListener.enableRightBtn(true);
        }
    }

    private BaseSliderView.OnSliderClickListener mOnSliderClickListener
            = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Reads the URL stored when the slide was built; an empty URL is ignored, and any
            // other URL goes to UrlParser with the callback created in onCreate.
            Bundle b = slider.getBundle();
            String url = (String) b.get("web_url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
           UrlParser.parse(url, mUrlParseCallback);
        }
    };
    private IUrlParseCallback mUrlParseCallback;

    /**
     * Goes through the listener, so the call is ignored while a course request is pending; that
     * pending request's callbacks still dismiss any waiting dialog the caller showed.
     */
    private void loadFirstData() {
        mXListViewListener.onRefresh(0);
    }

    /**
     * Returns false until the adapter exists, that is, before the view has been created.
     */
    public boolean isEdit() {
        if (mCourseAdapter == null) {
            return false;
        }
        return mCourseAdapter.isEdit;
    }

    /**
     * Redraws the rows in normal mode and tells the host to show the non-edit state.
     */
    public void quitEdit() {
        //取消编辑状态
        mCourseAdapter.isEdit = false;
        mCourseAdapter.notifyDataSetChanged();
        if (mUpdateRightBtnListener != null) {
            mUpdateRightBtnListener.changeEditState(false);
        }
    }

    /**
     * Toggles edit mode; entering it logs an analytics event and redraws the rows for deletion.
     */
    public void onEditBtnClick() {
        if (!mCourseAdapter.isEdit) {// 进入编辑状态
            FunChatApplication.getInstance().umengEvent("118");
            mCourseAdapter.isEdit = true;
            mCourseAdapter.notifyDataSetChanged();
            if (mUpdateRightBtnListener != null) {
                mUpdateRightBtnListener.changeEditState(true);
            }
        } else {
            quitEdit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCoursesAddBtn) {
            FunChatApplication.getInstance().umengEvent("117");
            Intent courseAll = new Intent(getActivity(), CourseAllActivity.class);
            // Started through the parent fragment with REQUEST_CODE_GO_ALL.
            getParentFragment().startActivityForResult(courseAll, REQUEST_CODE_GO_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d("jhe", "fragment  onActivityResult");
        // Any result other than RESULT_OK is ignored. For GO_ALL the list reloads only when the
        // "has_added" extra is true, and a null intent counts as false.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GO_DETAIL:
                showWaittingDialog();
                loadFirstData();
                break;
            case REQUEST_CODE_GO_ALL:
                boolean hasCourseAdded = data == null ? false : data.getBooleanExtra("has_added", false);
                if(hasCourseAdded) {
                    showWaittingDialog();
                    loadFirstData();
                }
                break;
            case REQUEST_CODE_GO_SYS:
                showWaittingDialog();
                loadFirstData();
                break;
        }
    }

    /**
     * Implemented by the host to enable or disable its right button and to reflect the current
     * edit state.
     */
    public interface IUpdateRightBtnListener {
        public void enableRightBtn(boolean enable);

        public void changeEditState(boolean edit);
    }

    @Override
    public void onDestroyView() {
        // Releases the header and slider state, so the next onCreateView inflates a fresh header
        // and adds it to the new list view.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        mHeadView = null;
        if (mSliderLayout != null) {
            mSliderLayout.stopAutoCycle();
        }
        mSliderLayout = null;
        mHeadViewAdded = false;
        super.onDestroyView();
    }
}
