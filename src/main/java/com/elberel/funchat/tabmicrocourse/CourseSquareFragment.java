/*
 * Shows a paged list of courses under a header holding a category grid and, when the fragment's
 * arguments ask for it, an advertisement slider. A pull-to-refresh reloads page one of the course
 * list and the categories together, and load-more fetches the next page. Two busy flags keep the
 * list's refresh indicators running until both requests have finished. Tapping a category, a
 * course or a system course opens another activity for a result, and the returned flags decide
 * whether the list is reloaded or the tapped course is just removed. A broadcast about a deleted
 * course also forces a reload, and goBack reports to the host activity whether any course was
 * added.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.login.labelcollect.CommonGridItem;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Advertise;
import com.elberel.funchat.net.data.CourseCategoryInfo;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.tabteacher.UrlParseResultProcessor;
import com.elberel.funchat.url.parse.IUrlParseCallback;
import com.elberel.funchat.url.parse.UrlParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import refactor.service.net.FZPageDate;

public class CourseSquareFragment extends BaseFragment
    implements View.OnClickListener {
    private static final String TAG = "CourseSquareFragment";
    
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, where
     * each one selects which result extra is read.
     */
    public static final int REQUEST_CODE_GO_DETAIL = 1000;
    
    public static final int REQUEST_CODE_GO_CATEGORY = 1001;
    
    public static final int REQUEST_CODE_GO_SYS = 1002;
    
    /**
     * Result extra that goBack puts on the host activity's result, carrying mHasAdded.
     */
    public static final String KEY_HAS_ADDED = "has_added";
    
    /**
     * Argument read in initData; when true the category request sends 1 for the banner, and a
     * successful category load is followed by an advertisement load.
     */
    public static final String KEY_SHOW_BANNER = "show_banner";
    
    private View mRootView;
    
    private View mFloatSmallView;
    
    private View mFloatBigView;
    
    private TextView mFloatTextView;
    
    private GridView mFloatGirdView;
    
    private XListView mListView;
    
    private CourseAdapter mCourseAdapter;
    
    /**
     * One adapter shared by the header grid and the floating grid, so a category refresh updates
     * both at once.
     */
    private CourseCategoryAdapter mCategoryAdapter;
    
    private Activity mActivity;
    
    private boolean mIsScroll;
    
    private static final int CAT_MAX_LINE = 4;
    
    private GridView mGirdView;
    
    private View mHeadView;
    
    private XListView.IXListViewListener mXListViewListener;
    
    /**
     * Busy flags for the course-list request and the category request; stopRefreshOrLoad stops the
     * list indicators only once both are false.
     */
    private boolean mIsRefreshingCourse;
    
    private boolean isReflashingCourseTypes;
    
    private List<CourseInfo> mCourseInfos = new LinkedList<CourseInfo>();
    
    private NoDataRefreshView mNoDataRefreshView;
    
    /**
     * Page size sent with every course request and also required back in the response; a reply
     * with any other page_size is discarded.
     */
    private static final int PER_PAGE_SIZE = 6;
    
    /**
     * Next page to request, starting at 1; reset by onRefresh and advanced only after a page
     * passes validation, so it matches the page the pending request asked for.
     */
    private int mCurPage = 1;
    
    /**
     * Page count from the last valid response; refreshStrategy uses it to choose between reloading
     * and removing one row.
     */
    private int mTotalPages;
    
    private BroadcastReceiver mBroadcastReceiver;
    
    public static final String ACTION_DELETE_COURSE = "com.elberel.funchat.action.DELETE_COURSE";
    
    private boolean mIsShowBanner;
    
    private SliderLayout mSliderLayout;
    
    private IUrlParseCallback mUrlParseCallback;
    
    /**
     * Set when a returned result reports an added course without a delete; goBack hands it to the
     * host activity.
     */
    private boolean mHasAdded;
    
    /**
     * Course last tapped in the list; refreshStrategy removes exactly this item when the opened
     * screen reports it was added.
     */
    private CourseInfo mCurCourse;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        // initData runs first because it stores getActivity(), which the URL-parse callback below
        // and all later views depend on.
        initData();
        
        mUrlParseCallback = new UrlParseResultProcessor(mActivity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.activity_course_all, container,
            false);
        
        initView();
        
        // Registered once per created view and unregistered in onDestroyView, so the two calls
        // stay paired across view recreation.
        initReceiver();
        
        return mRootView;
    }
    
    private void initView() {
        mNoDataRefreshView = (NoDataRefreshView) mRootView
            .findViewById(R.id.no_data_refresh_view);
        
        mNoDataRefreshView.setBackgroundColor(this.getResources().getColor(
            R.color.main_back));
        
        // Retry from the no-data view goes through the same pull-to-refresh path, so it is ignored
        // while a course request is still running.
        mNoDataRefreshView
            .setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
                @Override
                public void onRefresh() {
                    loadFirstData();
                };
            });
        
        //初始化列表
        initListView();
        
        initFloatView();
        
    }
    
    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (ACTION_DELETE_COURSE.equals(action)) {
                    // Shows the waiting dialog and reloads from page one; getCourseList's
                    // callbacks dismiss it.
                    showWaittingDialog();
                    refreshStrategy(true, false);
                }
            }
        };
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DELETE_COURSE);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
    }
    
    private void initListView() {
        mCourseAdapter = new CourseAdapter(mActivity, false);
        
        mCategoryAdapter = new CourseCategoryAdapter(mActivity,
            R.layout.course_type_item);
        
        mXListViewListener = new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh(int id) {
                // A course request, whether a refresh or a load-more, is already in flight, so
                // this pull is dropped rather than starting a second request on the same page
                // counter.
                if (mIsRefreshingCourse) {
                    return;
                }
                
                mIsRefreshingCourse = true;
                // The page is reset before the request so getCourseList asks for page 1 and the
                // response check compares against 1.
                mCurPage = 1;
                // true, true clears the adapter on success and scrolls back to the first row; the
                // category request runs alongside and holds the refresh indicator through its own
                // flag.
                getCourseList(true, true);
                refreshCourseTypes();
                mListView.setRefreshTime();
            }
            
            @Override
            public void onLoadMore(int id) {
                // Only the course flag is set here, so the load-more indicator stops as soon as
                // the course page returns unless a category request is also running; mCurPage
                // already points at the next page.
                if (mIsRefreshingCourse) {
                    return;
                }
                AppLog.d(TAG, "onLoadMore..");
                
                mIsRefreshingCourse = true;
                getCourseList(false, false);
                
            }
        };
        
        mListView = (XListView) mRootView.findViewById(R.id.course_listview);
        
        mHeadView = LayoutInflater.from(mActivity).inflate(
            R.layout.course_type_layout, null);
        mHeadView.setBackgroundColor(getResources().getColor(
            R.color.common_light_white_color));
        mListView.setXListViewListener(mXListViewListener, 0);
        // Load-more starts disabled; getCourseList enables it once a valid page shows that more
        // pages remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // ListView before KitKat accepts header views only before setAdapter, so this order
        // matters; the header also shifts every row position by the header count.
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mCourseAdapter);
        mListView.setRefreshTime();
        
        mGirdView = (GridView) mHeadView.findViewById(R.id.course_type_gridview);
        mGirdView.setAdapter(mCategoryAdapter);
        
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                CommonGridItem commonGridItem = mCategoryAdapter
                    .getItem(position);
                
                gotoCourseCategoryActivity(position, commonGridItem);
                
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // Positions include the header row, so the header count is subtracted, and taps
                // whose index falls outside the data range are ignored. Example: with one header,
                // position 3 maps to adapter item 2.
                if (position
                    - mListView.getHeaderViewsCount() >= 0
                    && position
                        - mListView.getHeaderViewsCount() < mCourseAdapter
                            .getDatas().size()) {
                    // With no connection the tap does nothing; this is the same connectivity check
                    // getCourseList uses.
                    if (!NetworkUtils.isNetWorkConnected(true)) {
                        AppLog.d(TAG, "onItemClick,网络不给力");
                        return;
                    }
                    
                    CourseInfo courseInfo = mCourseAdapter.getDatas().get(
                        position - mListView.getHeaderViewsCount());
                    AppLog.d(TAG, "onItemClick,courseInfo:" + courseInfo);
                    FunChatApplication.getInstance().umengEvent("104");
                    
                    if (courseInfo == null) {
                        return;
                    }
                    
                    // Remembered so refreshStrategy can remove this exact item if the opened
                    // screen reports it was added.
                    mCurCourse = courseInfo;
                    // is_sys == 1 opens the system course list and any other value the
                    // single-course detail screen; each uses its own request code, so
                    // onActivityResult reads the matching extra.
                    if (courseInfo.is_sys == 1) {
                        goSysCourseList(courseInfo);
                    } else {
                        goCourseDetail(courseInfo);
                    } 
                }
            }
        });
        
        // The first load starts here, through the same listener as a pull-to-refresh; it relies on
        // mListView and mNoDataRefreshView already being assigned.
        showWaittingDialog();
        loadFirstData();
    }
    
    /**
     * Sends the tapped course's id, title and pay flags with key_is_added set to false; the
     * returned key_is_added extra is read under REQUEST_CODE_GO_SYS.
     */
    private void goSysCourseList(CourseInfo courseInfo) {
        Intent i = new Intent(mActivity, SysCourseActivity.class);
        i.putExtra("key_select_syspid", courseInfo.course_id);
        i.putExtra("key_select_title", courseInfo.title);
        i.putExtra("key_is_added", false);
        i.putExtra("key_is_pay", courseInfo.is_pay);
        i.putExtra("key_is_buy", courseInfo.is_buy);
        
        // When this fragment is nested, the parent fragment starts the activity, so the framework
        // delivers the result to the parent fragment's onActivityResult.
        if (getParentFragment() == null) {
            startActivityForResult(i, REQUEST_CODE_GO_SYS);
        } else {
            getParentFragment().startActivityForResult(i, REQUEST_CODE_GO_SYS);
        }
    }
    
    /**
     * Opens the detail screen for one course; the returned is_added extra decides in
     * onActivityResult whether the row is removed or the list is reloaded.
     */
    private void goCourseDetail(CourseInfo courseInfo) {
        Intent intent = new Intent(mActivity, MicroCourseDetailActivity.class);
        intent.putExtra("course_id", courseInfo.course_id);
        intent.putExtra("is_added", false);
        intent.putExtra("key_is_pay", courseInfo.is_pay);
        intent.putExtra("key_is_buy", courseInfo.is_buy);
        if (getParentFragment() == null) {
            startActivityForResult(intent, REQUEST_CODE_GO_DETAIL);
        } else {
            getParentFragment().startActivityForResult(intent,
                REQUEST_CODE_GO_DETAIL);
        }
    }
    
    /**
     * The floating panel has a collapsed view and an expanded grid; the expanded grid shares
     * mCategoryAdapter with the header grid, so both show the same categories and open the same
     * category screen on tap.
     */
    private void initFloatView() {
        mFloatSmallView = mRootView.findViewById(R.id.float_category_small);
        mFloatTextView = (TextView) mRootView
            .findViewById(R.id.float_select_category_text);
        mFloatBigView = mRootView.findViewById(R.id.float_category_big);
        mFloatGirdView = (GridView) mFloatBigView
            .findViewById(R.id.course_type_gridview);
        mFloatGirdView.setAdapter(mCategoryAdapter);
        
        // Only the collapsed view gets a click listener here; onClick hides it and shows the
        // expanded grid.
        mFloatSmallView.setOnClickListener(this);
        
        mFloatGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                CommonGridItem commonGridItem = mCategoryAdapter
                    .getItem(position);
                
                gotoCourseCategoryActivity(position, commonGridItem);
                
            }
        });
    }
    
    /**
     * Called from onCreate, so the activity and arguments are read before any view exists; without
     * arguments the banner stays off.
     */
    private void initData() {
        mActivity = getActivity();
        
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mIsShowBanner = bundle.getBoolean(KEY_SHOW_BANNER, false);
        }
    }
    
    /**
     * Passes the tapped grid position plus the category's id and name; a returned has_added of
     * true triggers a full reload.
     */
    private void gotoCourseCategoryActivity(int position,
        CommonGridItem commonGridItem) {
        Intent intent = new Intent(mActivity, CourseByCategoryActivity.class);
        intent.putExtra("key_select_position", position);
        intent.putExtra("key_select_catid", commonGridItem.id);
        intent.putExtra("key_select_title", commonGridItem.name);
        if (getParentFragment() == null) {
            startActivityForResult(intent, REQUEST_CODE_GO_CATEGORY);
        } else {
            getParentFragment().startActivityForResult(intent,
                REQUEST_CODE_GO_CATEGORY);
        }
    }
    
    /**
     * Clears the flag for whichever request finished and stops both list indicators only when
     * neither request is still running. Example: on pull-to-refresh, if the course list returns
     * first its flag clears, but the spinner keeps going until the category callback clears the
     * other flag.
     */
    private void stopRefreshOrLoad(boolean isCourse) {
        if (isCourse) {
            mIsRefreshingCourse = false;
        } else {
            isReflashingCourseTypes = false;
        }
        
        if (!mIsRefreshingCourse && !isReflashingCourseTypes) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }
    
    private void showToast(String text) {
        FunChatApplication.getInstance().showToast(text);
    }
    
    /**
     * Copies each category's name, both images and id into a grid item, keeping the order; an
     * empty list gives an empty result.
     */
    private List<CommonGridItem> trandferCommonItem(
        List<CourseCategoryInfo> categoryInfos) {
        List<CommonGridItem> items = new ArrayList<CommonGridItem>();
        for (CourseCategoryInfo courseCategoryInfo : categoryInfos) {
            CommonGridItem commonGridItem = new CommonGridItem();
            commonGridItem.name = courseCategoryInfo.name;
            commonGridItem.nor_pic = courseCategoryInfo.pic;
            commonGridItem.sel_pic = courseCategoryInfo.select_pic;
            commonGridItem.id = courseCategoryInfo.cat_id;
            items.add(commonGridItem);
        }
        return items;
    }
    
    private void refreshCourseTypes() {
        // The category flag is set before the request, so stopRefreshOrLoad also waits for this
        // call; the banner flag is sent as 1 or 0.
        isReflashingCourseTypes = true;
        
        int showBanner = 0;
        
        if (mIsShowBanner) {
            showBanner = 1;
        }
        
        NetInterface.getInstance().getCourseCategory(
            Prefs.getInstance().getAccessToken(), showBanner,
            new NetCallback.IGetCourseCategoryCallback() {
                
                @Override
                public void onResponseError(boolean isSyserr, int err,
                    String errDec) {
                    AppLog.d(TAG, "onResponseError,errorDec:" + errDec);
                    
                    showToast(errDec);
                    stopRefreshOrLoad(false);
                }
                
                @Override
                public void onRequestFail(int err) {
                    String showStr = NetErrorManage.getErrStr(err);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    
                    showToast(showStr);
                    stopRefreshOrLoad(false);
                }
                
                @Override
                public void onSuccess(List<CourseCategoryInfo> courseCategory) {
                    AppLog.d(TAG, "onSuccess,object:" + courseCategory);
                    
                    stopRefreshOrLoad(false);
                    
                    // An empty or missing list leaves the current categories and grid heights as
                    // they were.
                    if (courseCategory == null || courseCategory.size() <= 0) {
                        return;
                    }
                    
                    // Both grids are resized to the new item count before their shared adapter is
                    // refilled.
                    setGridViewHeight(courseCategory.size(), mGirdView);
                    setGridViewHeight(courseCategory.size(), mFloatGirdView);
                    
                    // Clearing first means the refill replaces the categories instead of appending
                    // to them, so repeated refreshes do not duplicate them.
                    mCategoryAdapter.clear();
                    mCategoryAdapter
                        .addList(trandferCommonItem(courseCategory));
                    
                    // Advertisements load only after the categories succeed, so a failed category
                    // request leaves the previous slides in place.
                    if (mIsShowBanner) {
                        refreshAdvertises();
                    }
                }
            });
    }
    
    /**
     * Each callback clears the category flag again; it is already false by then, so the call only
     * stops the list indicators if the course request has also ended.
     */
    private void refreshAdvertises() {
        NetInterface.getInstance().getAdvertises(
            Prefs.getInstance().getAccessToken(), 2,
            new NetCallback.IGetAdvertisesCallback() {
                
                @Override
                public void onResponseError(boolean isSyserr, int err,
                    String errDec) {
                    AppLog.d(TAG, "onResponseError,errorDec:" + errDec);
                    
                    showToast(errDec);
                    stopRefreshOrLoad(false);
                }
                
                @Override
                public void onRequestFail(int err) {
                    String showStr = NetErrorManage.getErrStr(err);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                    
                    showToast(showStr);
                    stopRefreshOrLoad(false);
                }
                
                @Override
                public void onSuccess(List<Advertise> advertises) {
                    AppLog.d(TAG, "onSuccess,object:" + advertises);
                    
                    stopRefreshOrLoad(false);
                    
                    // Looked up from the header and configured only once per view; later responses
                    // reuse the same slider.
                    if (mSliderLayout == null) {
                        mSliderLayout = (SliderLayout) mHeadView
                            .findViewById(R.id.ad_slider);
                        mSliderLayout
                            .setPresetTransformer(SliderLayout.Transformer.Default);
                        mSliderLayout
                            .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mSliderLayout.setDuration(4000);
                    }
                    
                    // Old slides are removed before rebuilding, so each response replaces the
                    // previous set instead of adding to it.
                    mSliderLayout.removeAllSliders();
                    
                    if (advertises == null || advertises.size() <= 0) {
                        mSliderLayout.setVisibility(View.GONE);
                        return;
                    }
                    mSliderLayout.setVisibility(View.VISIBLE);
                    // A single ad shows no indicator and neither cycles nor scrolls; two or more
                    // show the indicator and cycle automatically.
                    if (advertises.size() == 1) {
                        mSliderLayout
                            .setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                        mSliderLayout.stopAutoCycle();
                        mSliderLayout.setSliderScrollable(false);
                    } else {
                        mSliderLayout
                            .setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                        mSliderLayout.startAutoCycle();
                        mSliderLayout.setSliderScrollable(true);
                    }
                    
                    for (Advertise advertise : advertises) {
                        // The link travels on the slide's bundle under web_url, where
                        // mOnSliderClickListener reads it back.
                        Bundle bundle = new Bundle();
                        bundle.putString("web_url", advertise.url);
                        
                        TextSliderView textSliderView = new TextSliderView(
                            mActivity);
                        textSliderView.description(advertise.title)
                            .image(advertise.pic)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(mOnSliderClickListener)
                            .bundle(bundle);
                        
                        mSliderLayout.addSlider(textSliderView);
                    }
                }
            });
    }
    
    /**
     * Built as a field initializer, so it exists before refreshAdvertises attaches it to any
     * slide. Empty or missing links are ignored; others go to UrlParser with the callback built in
     * onCreate.
     */
    private BaseSliderView.OnSliderClickListener mOnSliderClickListener = new BaseSliderView.OnSliderClickListener() {
        
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = (String) slider.getBundle().get("web_url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            
            UrlParser.parse(url, mUrlParseCallback);
        }
    };
    
    /**
     * Rows are the item count divided by three, rounded up and capped at CAT_MAX_LINE, at 55 dp
     * each. Example: 7 items give 2 rows plus 1 for the remainder, so 3 rows and 165 dp; 14 items
     * give 5 rows, capped to 4, so 220 dp. The cast requires the grid's parent to be a
     * RelativeLayout.
     */
    private void setGridViewHeight(int size, GridView gridView) {
        // three items per row, at most CAT_MAX_LINE rows
        int lines = size / 3;
        if (size % 3 > 0) {
            lines += 1;
        }
        
        lines = lines > CAT_MAX_LINE ? CAT_MAX_LINE : lines;
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView
            .getLayoutParams();
        params.height = DensityUtil.dip2px(mActivity, lines * 55);
        gridView.setLayoutParams(params);
    }
    
    /**
     * Requests page mCurPage with PER_PAGE_SIZE rows. isReflash empties the adapter on success and
     * changes how an empty result is shown; isToTop scrolls to the first row afterwards. Every
     * path calls stopRefreshOrLoad(true), clearing the busy flag the listener set.
     */
    private void getCourseList(final boolean isReflash, final boolean isToTop) {
        // Offline, the request is skipped, and the network-failure view appears only when nothing
        // has loaded yet, so an existing list stays visible.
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
            public void onRequestFail(int err) {
                // Once any page has loaded, a failure keeps the current list and only shows a
                // toast.
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                cancelWaittingDialog();
                
                stopRefreshOrLoad(true);
                
                String showStr = NetErrorManage.getErrStr(err);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                
                showToast(showStr);
            }
            
            @Override
            public void onResponseError(boolean isSyserr, int err, String errDec) {
                if (!mNoDataRefreshView.hasDataLoaded()) {
                    showNoData(false);
                }
                stopRefreshOrLoad(true);
                cancelWaittingDialog();
                
                showToast(errDec);
            }
            
            @Override
            public void onSuccess(FZPageDate<CourseInfo> courses) {
                // Marking data as loaded makes later failures keep the list instead of showing the
                // failure view.
                mNoDataRefreshView.setDataHasLoaded(true);
                unShowNoData();
                cancelWaittingDialog();
                
                // Clearing happens before the empty check, so a refresh that returns nothing
                // leaves an empty list with the no-course view.
                if (isReflash) {
                    mCourseAdapter.clear();
                }
                
                if (courses == null || courses.data == null
                    || courses.data.size() == 0) {
                    // The no-more toast is shown only for load-more; on a refresh the no-course
                    // view appears instead.
                    if (!isReflash) {
                        showToast(mActivity.getString(R.string.common_no_more));
                    }
                    
                    mListView.setPullLoadEnable(false);
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    
                    if (isReflash) {
                        showNoData(true);
                    }
                    
                    return;
                }
                
                // A response is rejected if it reports no items or no pages, a page other than the
                // one requested, or a page size other than PER_PAGE_SIZE. mCurPage is not
                // advanced, so the next load-more asks for the same page again; on the first page
                // load-more is also switched off.
                if (courses.total == 0 || courses.page != mCurPage
                    || courses.page_size != PER_PAGE_SIZE || courses.pages==0) {
                    AppLog.d(TAG, "onSuccess,param error.pageData:"
                        + courses);
                    if (mCurPage == 1) {
                        mListView.setPullLoadEnable(false);
                    }
                    stopRefreshOrLoad(true);
                    mCourseAdapter.notifyDataSetChanged();
                    return;
                }
                
                // Only a validated page advances the counter and appends its rows.
                mTotalPages = courses.pages;
                mCurPage++;
                
                mCourseAdapter.addList(courses.data);
                AppLog.d(TAG, "onSuccess,courses:" + courses.data);
                AppLog.d(TAG, "onSuccess,courses.size:" + courses.data.size());
                
                // After the increment mCurPage is at least 2, so the branch depends on total >=
                // PER_PAGE_SIZE; for smaller totals load-more keeps its previous state. Example:
                // 14 courses in 3 pages: after page 1 mCurPage is 2, so load-more is on; after
                // page 3 it is 4, above 3, so load-more is off.
                if (mCurPage > 1 && courses.total >= PER_PAGE_SIZE) {
                    AppLog.d(TAG, "onSuccess,courses.data.size():"
                        + courses.data.size());
                    if (mCurPage > courses.pages) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                }
                
                // Scrolls to the top only when the caller asked for it and rows exist.
                if (mCourseAdapter.getDatas() != null
                    && mCourseAdapter.getDatas().size() > 0 && isToTop) {
                    mListView.setSelection(0);
                }
                stopRefreshOrLoad(true);
            }
        };
        
        // The four zeros are sent unchanged on every request; only the page number changes between
        // calls.
        NetInterface.getInstance().getCourseList(
            Prefs.getInstance().getAccessToken(), 0, 0, 0, 0, mCurPage,
            PER_PAGE_SIZE, callback);
    }
    
    /**
     * noCourse selects the empty-list text; otherwise the network-failure text is shown.
     */
    private void showNoData(boolean noCourse) {
        if (noCourse) {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.no_course));
        } else {
            mNoDataRefreshView.setNoDataTvText(mActivity.getString(R.string.network_connect_fail));
        }
        mNoDataRefreshView.setVisibility(View.VISIBLE);
    }
    
    private void unShowNoData() {
        mNoDataRefreshView.setVisibility(View.GONE);
    }
    
    /**
     * Routed through onRefresh so the busy guard, page reset and category reload all apply; while
     * a course request is running, the call does nothing.
     */
    private void loadFirstData() {
        mXListViewListener.onRefresh(0);
    }
    
    /**
     * delete reloads from page one and ignores isAdded, so a category result with has_added
     * neither broadcasts nor sets mHasAdded. With only isAdded, the REFRESH_COURSE broadcast goes
     * out and mHasAdded is set, then the list either reloads or drops mCurCourse.
     */
    private void refreshStrategy(boolean delete, boolean isAdded) {
        if (delete) {
            showWaittingDialog();
            loadFirstData();
        } else if (isAdded) {
            mActivity.sendBroadcast(new Intent(
                "com.elberel.funchat.action.REFRESH_COURSE"));
            mHasAdded = true;
            // Reloads when at most one page of rows is loaded and mTotalPages is anything but 1;
            // otherwise the tapped course is removed in place. Example: 6 rows with 3 pages
            // reloads; 12 rows removes; 4 rows with 1 page removes.
            if (mCourseAdapter.getCount() <= PER_PAGE_SIZE
                && mTotalPages != 1) {
                showWaittingDialog();
                loadFirstData();
            } else {
                mCourseAdapter.remove(mCurCourse);
            } 
        }
    }
    
    @Override
    public void onDestroyView() {
        AppLog.d(TAG, "onDestroyView");
        // Unregisters the receiver registered in onCreateView, keeping exactly one registration
        // per view.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        
        // The slider belongs to this view's header; a recreated view finds its own again.
        if (mSliderLayout != null) {
            // Auto-cycling is stopped before the reference is dropped.
            mSliderLayout.stopAutoCycle();
            mSliderLayout = null;
        }
        
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        // base_left_iv finishes through goBack; the collapsed float view is swapped for the
        // expanded category grid.
        int id = v.getId();
        if (id == R.id.base_left_iv) {
            goBack();
        } else if (id == R.id.float_category_small) {
            mFloatSmallView.setVisibility(View.GONE);
            mFloatBigView.setVisibility(View.VISIBLE);
            
        }
    }
    
    /**
     * Returns mHasAdded with RESULT_OK under KEY_HAS_ADDED and finishes the host activity, not
     * only this fragment.
     */
    public void goBack() {
        Intent intent = new Intent();
        intent.putExtra(KEY_HAS_ADDED, mHasAdded);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored, even if they carry extras.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        
        // Each request code reads its own extra: is_added for details, has_added for categories,
        // which forces a full reload, and key_is_added for system courses; a missing intent
        // changes nothing.
        switch (requestCode) {
            case REQUEST_CODE_GO_DETAIL:
                if (data != null) {
                    refreshStrategy(
                        false,
                        data.getBooleanExtra("is_added",
                            false));
                }
                break;
            case REQUEST_CODE_GO_CATEGORY:
                if (data != null
                    && data.getBooleanExtra("has_added",
                        false)) {
                    refreshStrategy(true, true);
                }
                break;
            case REQUEST_CODE_GO_SYS:
                if (data != null) {
                    refreshStrategy(
                        false,
                        data.getBooleanExtra(
                            "key_is_added", false));
                }
                break;
            default:
                break;
        }
    }
    
}
