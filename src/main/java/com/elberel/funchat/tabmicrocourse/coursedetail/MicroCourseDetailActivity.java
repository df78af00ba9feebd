/*
 * Shows one course's detail screen: a scrolling header with the course picture, level, learner
 * count, description and lesson list, and the course's comments paged below it in a sticky-header
 * list. onCreate reads the course id from the intent, builds the views, then posts a refresh that
 * fetches the course info. On success, reshowView fills the header and the first comment page is
 * loaded, with mAdapter.mCurPage set to the next page to fetch. Refresh and load-more share
 * mIsRefreshing, mIsLoadingMore and mLoadMoreToken, so a load-more answer that arrives after a
 * refresh has started is dropped. Scrolling fades in the title and an overlay bar. Lesson, buy and
 * pay taps open other screens for a result, and their return starts a new refresh.
 */
package com.elberel.funchat.tabmicrocourse.coursedetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.ExpandableTextView;
import com.base.view.linearListView.LinearListView;
import com.base.view.stickylistheaders.StickyListHeadersListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.GuideDialogFactroy;
import com.elberel.funchat.guide.RectGuideDialogFactory;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CourseComment;
import com.elberel.funchat.net.data.CourseInfoDetail;
import com.elberel.funchat.tabmicrocourse.CourseBuyActivity;
import com.elberel.funchat.tabmicrocourse.CoursePayWebViewActivity;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * 课程详情
 */
public class MicroCourseDetailActivity extends BaseActivity implements StickyListHeadersListView.LoadMoreListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MicroCourseDetailActivity";
    /**
     * Page size sent with every comment request. It is also compared with the server's page_size
     * to decide whether more pages may follow.
     */
    private static final int  PER_PAGE_SIZE = 10;

    /**
     * Intent extra keys read in init; KEY_IS_ADDED is also put into the result intent when adding
     * the course succeeds.
     */
    public static final String KEY_COURSE_ID    = "course_id";
    public static final String KEY_IS_ADDED     = "is_added";

    /**
     * Extra keys put into the intent that opens a lesson, carrying the course's titles.
     */
    public static final String KEY_COURSE_TITLE = "course_title";
    public static final String KEY_COURSE_TITLE_EN = "course_title_en";

    private CourseCommentsAdapter   mAdapter;

    private ImageView mLeftIv, mRightIv;
    private TextView  mTitleTv;

    //CourseInfo
    private int                     courseId;   //课程id
    /**
     * Read from KEY_IS_ADDED in init; false when the extra is absent.
     */
    private boolean                 mIsAdded;   //是否添加进bag

    private SwipeRefreshLayout      refreshLayout;

    private ImageView               mCoursePicImageView;

    private TextView                mLevelNameTextView;
    private TextView                mLearnedNumTextView;
    private TextView                mCourseTitleTextView;
    private TextView                mTypeNameTextView;

    private ExpandableTextView      mCourseDesTextView;

    private LinearListView          mLessonListView;
    private LessonsAdapter          mLessonsAdapter;

    private TextView                mSelectCourseTabTitle;

    private View                    mCommentTab;

    private StickyListHeadersListView    mCommentListView;
    private LinearLayout                 mHeadLayout;
    private ImageView                    mLessonFootView;

    /**
     * mChangeView sits in the activity layout and mBaseView inside the list header. Their height
     * difference is the scroll distance over which the title bar fades in.
     */
    private View    mChangeView, mBaseView;

    private NoDataRefreshView mNoDataRefreshView;

    private OnClickListener             mOnClickListener;
    private OnItemClickListener         mSelectCourseItemOnClickListener;

    private ShareControl mShareControl;
    /**
     * Stays null until the first successful refresh. reshowView and the click handlers read it.
     */
    private CourseInfoDetail        mCourseInfoDetail;

    private GuideDialog guideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_course);

        init();

        setTitleBar();

        setupView();

        // Posted to the refresh layout's queue so the spinner is turned on after the view is
        // attached and laid out. The same post-then-refresh pattern is used by the retry button
        // and by returning from a lesson.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                startRefreshData();
            }
        });
    }

    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            // courseId stays 0 when the extra is missing, and addCourseFunction sends nothing for
            // 0.
            courseId = intent.getIntExtra(KEY_COURSE_ID, 0);
            mIsAdded = intent.getBooleanExtra(KEY_IS_ADDED, false);
        }

        mAdapter = new CourseCommentsAdapter(this);
        mOnClickListener = new OnClickListener();
        mSelectCourseItemOnClickListener = new OnItemClickListener();

        mLessonsAdapter = new LessonsAdapter(this);
    }

    private void setTitleBar() {
        // The bar is transparent so the header picture shows through. Readability then comes from
        // the alpha set in onScroll.
        findViewById(R.id.title_bar).setBackgroundColor(Color.TRANSPARENT);

        mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mTitleTv = (TextView) findViewById(R.id.base_center_title);
        mRightIv = (ImageView) findViewById(R.id.base_right_iv);

        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(mOnClickListener);

        mTitleTv.setText(R.string.micro_course_main_title);
        // Starts invisible; onScroll raises the alpha as the header scrolls away.
        mTitleTv.setAlpha(0);

        mRightIv.setImageResource(R.drawable.share_btn_selector);
        mRightIv.setVisibility(View.VISIBLE);
        // reshowView enables this button again only when both share_url and share_title are
        // non-empty.
        mRightIv.setEnabled(false); //刚进入页面数据还没加载出来，不允许点击
        mRightIv.setOnClickListener(mOnClickListener);
    }

    private void setupView(){
        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
        // The retry button on the no-data view repeats the initial posted refresh, spinner
        // included.
        mNoDataRefreshView.setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        startRefreshData();
                    }
                });
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.scrollView);
        // A pull gesture already shows the spinner itself, so only the load is started here.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefreshData();
            }
        });

        mCommentListView = (StickyListHeadersListView) findViewById(R.id.comment_list);
        // The header is inflated without a parent and added as the list's header view, so the
        // course info scrolls together with the comments.
        mHeadLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.micro_course_head_lay, null);
        mBaseView = mHeadLayout.findViewById(R.id.baseView);
        mChangeView = findViewById(R.id.changeView);
        
        // The overlay starts transparent, matching the title's alpha of 0.
        mChangeView.setAlpha(0);
        
        mCoursePicImageView = (ImageView) mHeadLayout.findViewById(R.id.course_pic);

        mLevelNameTextView = (TextView) mHeadLayout.findViewById(R.id.level_name);
        mCourseTitleTextView = (TextView) mHeadLayout.findViewById(R.id.course_title);
        // Title and type stay hidden until reshowView has real values to show.
        mCourseTitleTextView.setVisibility(View.GONE);
        mTypeNameTextView = (TextView) mHeadLayout.findViewById(R.id.type_name);
        mTypeNameTextView.setVisibility(View.GONE);

        mLearnedNumTextView = (TextView) mHeadLayout.findViewById(R.id.learned_num);

        mCourseDesTextView = (ExpandableTextView) mHeadLayout.findViewById(R.id.expand_text_view);
        mCourseDesTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
            }
        });

        mLessonListView = (LinearListView) mHeadLayout.findViewById(R.id.lesson_list_view);
        mLessonListView.setAdapter(mLessonsAdapter);
        mLessonListView.setOnItemClickListener(mSelectCourseItemOnClickListener);
        View selectCourseTabBar = mHeadLayout.findViewById(R.id.select_course_tab);
        mSelectCourseTabTitle = (TextView) selectCourseTabBar.findViewById(R.id.tab_name);
        // Placeholder text. reshowView swaps it for the select-course text only when the lesson
        // list is non-empty.
        mSelectCourseTabTitle.setText(getString(R.string.no_course));

        mCommentTab = mHeadLayout.findViewById(R.id.comment_tab_bar);
        ((TextView)mCommentTab.findViewById(R.id.tab_name)).setText(R.string.no_comment);
        mLessonFootView = (ImageView) mHeadLayout.findViewById(R.id.arrow_btn);
        // Hidden here; reshowView hands this view to the lessons adapter after each refresh.
        mLessonFootView.setVisibility(View.GONE);

        mCommentListView.addHeaderView(mHeadLayout);
        mCommentListView.setOnItemClickListener(this);
        mCommentListView.setLoadMoreLinster(this);
        mCommentListView.setDrawingListUnderStickyHeader(true);
        // Section headers scroll with the list instead of pinning to the top.
        mCommentListView.setAreHeadersSticky(false);
        mCommentListView.setAdapter(mAdapter);
        mCommentListView.setStickyHeaderTopOffset(0);
        // Load-more stays off until a refresh finds that the server has more comment pages.
        mCommentListView.setPullLoadEnable(false);

        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // scrollY is already capped by getScrollY at the fade range, so alpha runs from 0
                // to 1.
                int scrollY = getScrollY();
                AppLog.d(TAG, "onScroll,scrollY:" + scrollY);
                AppLog.d(TAG, "onScroll,mCoursePicImageView.getMeasuredHeight():" + mBaseView.getMeasuredHeight());

                // Fraction of the fade range scrolled. For example, a 600 px header minus a 120 px
                // overlay gives 480 px; scrolled 240 px gives alpha 0.5.
                float alpha = scrollY*1f/(mBaseView.getMeasuredHeight() - mChangeView.getMeasuredHeight());
                alpha = alpha*1;

                AppLog.d(TAG, "onScroll,alpha:" + alpha);

                // While the no-data view covers the screen, the bars are kept fully opaque
                // whatever the scroll position.
                if (mNoDataRefreshView.getVisibility() == View.VISIBLE){
                    alpha = 1;
                }

                mTitleTv.setAlpha(alpha);
                mChangeView.setAlpha(alpha);
            }
        });

        // Bottom purchase bar and its two tap targets. refreshBottomActionbar shows or hides the
        // bar from the course's pay and buy flags.
        course_detail_linear = (LinearLayout) findViewById(R.id.course_detail_linear);
        course_buy_text = (TextView) findViewById(R.id.course_buy_text);
        course_bottom_actionbar = (RelativeLayout) findViewById(R.id.course_bottom_actionbar);
        course_detail_linear.setOnClickListener(mOnClickListener);
        course_buy_text.setOnClickListener(mOnClickListener);
    }

    /**
     * Cached on the first getScrollY call that finds a child and reused afterwards.
     */
    private View firstChildView;

    /**
     * ScrollView滚动指数
     */
    public int getScrollY(){
        // Looked up once, while the list is at its top, when child 0 is the header. Its top then
        // keeps tracking how far the header has moved.
        if (null == firstChildView){
            firstChildView = mCommentListView.mList.getChildAt(0);
        }

        View c = firstChildView;
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        AppLog.d(TAG, "getScrollY,top:" + top);
        AppLog.d(TAG, "getScrollY,mBaseView.getMeasuredHeight()-mChangeView.getMeasuredHeight():" + (mBaseView.getMeasuredHeight()-mChangeView.getMeasuredHeight()));
        // -top is the distance scrolled past the header's top edge, capped at the fade range. With
        // a range of 480, a top of -300 gives 300 and a top of -700 gives 480.
        return Math.min(-top,mBaseView.getMeasuredHeight()-mChangeView.getMeasuredHeight());
    }


    private TextView course_buy_text;

    private RelativeLayout course_bottom_actionbar;
    private LinearLayout course_detail_linear;


    /**
     * Fills the header, lesson list, share button and bottom bar from mCourseInfoDetail. A null
     * detail is replaced by an empty object first so the field reads below have an object to read.
     */
    private void reshowView() {
        if (null == mCourseInfoDetail) {
            mCourseInfoDetail = new CourseInfoDetail();
        }

        ImageLoader.getInstance().displayImage(mCourseInfoDetail.pic, mCoursePicImageView, FunChatApplication.getInstance().getPhotoImageOptions(), new ImageLoadingListener(){
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        mLevelNameTextView.setText(mCourseInfoDetail.level);
        mLearnedNumTextView.setText(mCourseInfoDetail.statistic + " " + getString(R.string.learned));
        mCourseTitleTextView.setText(mCourseInfoDetail.title);
        mCourseTitleTextView.setVisibility(View.VISIBLE);
        mTypeNameTextView.setText(mCourseInfoDetail.type);
        mTypeNameTextView.setVisibility(View.VISIBLE);
        mCourseDesTextView.setText(mCourseInfoDetail.description);

        AppLog.d(TAG, "reshowView,mCourseInfoDetail:" + mCourseInfoDetail);

        // With no lessons the tab keeps its earlier text, either the initial placeholder or the
        // text set by a previous refresh.
        if (null != mCourseInfoDetail.lessons && mCourseInfoDetail.lessons.size() > 0) {
            mSelectCourseTabTitle.setText(R.string.select_course);
        }
        //刷新课程列表
        mLessonsAdapter.restoreLessonItems(mCourseInfoDetail.lessons);
        mLessonsAdapter.notifyDataSetChanged();

        // The guide is anchored to the first lesson row, so it runs after the lesson adapter has
        // its new items.
        showGuide();

        mLessonsAdapter.setFootView(mLessonFootView);

        // Sharing needs both a link and a title; either empty string disables the button.
        mRightIv.setEnabled(!TextUtils.isEmpty(mCourseInfoDetail.share_url) && !TextUtils.isEmpty(mCourseInfoDetail.share_title));

        refreshBottomActionbar();
    }

    private void refreshBottomActionbar() {
        // The bar is hidden when the course is free (is_pay 0) or already bought (is_buy 1).
        // Otherwise is_buy 0 shows an enabled blue price button. Any other is_buy value shows a
        // grey, disabled already-bought label.
        if(mCourseInfoDetail.is_pay == 0 || mCourseInfoDetail.is_buy == 1){
            course_bottom_actionbar.setVisibility(View.GONE);
        }else{
            course_bottom_actionbar.setVisibility(View.VISIBLE);
            if(mCourseInfoDetail.is_buy == 0){
                course_buy_text.setBackgroundColor(getResources().getColor(R.color.btn_bg_blue));
                // The course price is formatted into the buy-button string resource.
                String buyStr = String.format(getString(R.string.buy_course_price),mCourseInfoDetail.price);
                course_buy_text.setText(buyStr);
                course_buy_text.setEnabled(true);
            }else{
                course_buy_text.setBackgroundColor(getResources().getColor(R.color.text_color_hint));
                course_buy_text.setText(R.string.had_buy_course);
                course_buy_text.setEnabled(false);
            }
        }
    }


    private void showGuide() {
        // Shown once. Prefs records the key after the guide has been shown, and the same key is
        // passed to the dialog factory.
        if (Prefs.getInstance().isGuided(GuideDialogFactroy.KEY_SELECT_LESSON)) {
            return;
        }
        final View firstView = mLessonListView.getChildAt(0);
        if (firstView!= null)
            firstView.post(new Runnable() {
                @Override
                public void run() {
                    // The post can run after the activity starts finishing, so the dialog is
                    // skipped in that case.
                    if (isFinishing()) {
                        return;
                    }
                    guideDialog = RectGuideDialogFactory.createDefaultGuideDialog(MicroCourseDetailActivity.this, firstView, 4, RectGuideDialogFactory.KEY_SELECT_LESSON, getString(R.string.guide_start_course_call), false, false);
                    guideDialog.showDialog();
                }
            });
    }

    @Override
    public void onLoadMore() {
        // Called by the list footer when the user reaches the end; all guards live in
        // loadMoreData.
        loadMoreData();
    }

    /**
     * Saves this course through saveCourse, with a one-item list holding the id as text and the
     * value 1. On success it returns RESULT_OK with KEY_IS_ADDED true and closes the screen; on
     * failure it shows the error as a toast.
     */
    private void addCourseFunction() {
        showWaittingDialog();

        NetCallback.ICommonCallback courseCallback = new NetCallback.ICommonCallback<Object, Object>(){

            @Override
            public void onSuccess(Object o) {
                FunChatApplication.getInstance().showToast(getString(R.string.course_add_ok));
                cancelWaittingDialog();

                Intent intent = new Intent();
                intent.putExtra(KEY_IS_ADDED, true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onResponseError(boolean isLocal, int errorCode, String errorDec) {
                AppLog.d(TAG, "onResponseError,errorDec:" + errorDec);
                cancelWaittingDialog();
                FunChatApplication.getInstance().showToast(errorDec);
            }

            @Override
            public void onRequestFail(int errorCode) {
                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                cancelWaittingDialog();
                FunChatApplication.getInstance().showToast(showStr);
            }
        };

        // An id of 0 means none was passed in, so the wait dialog is closed without a request.
        if (0 != courseId) {
            List<String> vLesson = new ArrayList<String>();
            vLesson.add(courseId + "");
            NetInterface.getInstance().saveCourse(vLesson, 1, courseCallback);
        } else {
            cancelWaittingDialog();
        }
    }

    /**
     * Set when a refresh starts and cleared by every refresh callback and by the offline branch.
     */
    private boolean mIsRefreshing = false;

    /**
     * 重新刷新数据
     */
    private void startRefreshData() {
        if (mIsRefreshing) {
            AppLog.d(TAG, "startRefreshData,busy refreshing data,please just waiting..");
            return;
        }

        mIsRefreshing = true;

        // An in-flight load-more is abandoned here and its late result is ignored. loadMoreData
        // itself refuses to start while a refresh runs.
        if (mIsLoadingMore) {
            AppLog.d(TAG, "startRefreshData,busy loading more,force cancel more,and continue refresh");
            // Bumping the token makes the pending load-more's captured token stale, so its
            // callbacks return early.
            mLoadMoreToken++;
            mIsLoadingMore = false;
            mCommentListView.stopLoadMore();
        }

        // Offline: if data is already shown, only a toast appears. On first load, the no-data view
        // is shown instead.
        if (!NetworkUtils.isNetWorkConnected(false)) {
            AppLog.d(TAG, "onItemClick,网络不给力");
            if (mNoDataRefreshView.hasDataLoaded()) {
                FunChatApplication.getInstance().showToast(FunChatApplication.getInstance().getString(R.string.common_net_unavailable));
            } else {
                mNoDataRefreshView.setDataHasLoaded(false);
                mNoDataRefreshView.setVisibility(View.VISIBLE);
            }
            mIsRefreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }


        INetInterface netInterface = NetInterface.getInstance();
        if (null != netInterface) {
            netInterface.getCourseInfo(Prefs.getInstance().getAccessToken(), courseId, new NetCallback.IGetCourseInfoCallback() {
                @Override
                public void onSuccess(CourseInfoDetail courseInfoDetail) {
                    mNoDataRefreshView.setDataHasLoaded(true);

                    AppLog.d(TAG, "onSuccess,getCourseInfo:" + courseInfoDetail);

                    // Old comments are dropped before the new course info is applied, so the list
                    // never mixes pages from two loads.
                    mAdapter.clear(); //清空旧数据
                    mCourseInfoDetail = courseInfoDetail;
                    reshowView(); //显示新数据

                    // Any of these cases counts as having no first page of comments. mCurPage is
                    // then set to 1, which loadMoreData also treats as having no next page.
                    if (null == courseInfoDetail || null == courseInfoDetail.reviews ||
                            0 == courseInfoDetail.reviews.total || null == courseInfoDetail.reviews.data ||
                            0 == courseInfoDetail.reviews.data.size() || 1 != courseInfoDetail.reviews.page ||
                            0 == courseInfoDetail.reviews.page_size) {
                        mAdapter.mCurPage = 1;
                        mAdapter.total = 0;
                        //设置不能加载更多
                        mCommentListView.setPullLoadEnable(false);
                        mCommentTab.setVisibility(View.VISIBLE);
                    } else {
                        mCommentTab.setVisibility(View.GONE);
                        mAdapter.total = courseInfoDetail.reviews.total;

                        AppLog.d(TAG, "onSuccess,courseInfoDetail.reviews.page_size:" + courseInfoDetail.reviews.page_size);

                        // More pages are assumed only when the server used our page size and
                        // reports more pages. For example, 25 comments give pages 3 and page 1, so
                        // mCurPage becomes 2 and load-more turns on.
                        if (courseInfoDetail.reviews.page_size == PER_PAGE_SIZE
                                && courseInfoDetail.reviews.pages > courseInfoDetail.reviews.page) {
                            //当前页是1，由于有FirstPage数据，定位下一页为第2页
                            mAdapter.mCurPage = courseInfoDetail.reviews.page + 1;
                            mCommentListView.setPullLoadEnable(true);
                        } else {
                            //当前页是1，有FirstPage数据
                            mAdapter.mCurPage = 1;
                            mCommentListView.setPullLoadEnable(false);
                        }


                        // The first page replaces the adapter's items, and the list jumps back to
                        // its top.
                        mAdapter.restoreCourseItems(courseInfoDetail.reviews.data);
                        mCommentListView.setSelection(0);
                    }

                    mIsRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onRequestFail(int errorCode) {
                    // On failure the no-data view appears only if nothing has loaded yet. The
                    // comment list is still cleared while the header keeps the earlier course
                    // info.
                    if (!mNoDataRefreshView.hasDataLoaded()) {
                        mNoDataRefreshView.setVisibility(View.VISIBLE);
                    }

                    String showStr = NetErrorManage.getErrStr(errorCode);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);

                    FunChatApplication.getInstance().showToast(showStr);

                    mAdapter.clear();

                    boolean isResert = mIsLoadingMore;

                    mIsRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponseError(boolean isLocal, int errorCode, String errorDec) {
                    if (!mNoDataRefreshView.hasDataLoaded()) {
                        mNoDataRefreshView.setVisibility(View.VISIBLE);
                    }

                    FunChatApplication.getInstance().showToast(errorDec);

                    boolean isResert = mIsLoadingMore;

                    mAdapter.clear();
                    mIsRefreshing = false;
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }

    private boolean mIsLoadingMore = false;
    /**
     * Only startRefreshData increments this token; each load-more captures it at start and
     * compares it in its callbacks.
     */
    private int mLoadMoreToken = 0;

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // mCurPage 1 means no further page was scheduled. A missing detail or a course_id of 0
        // leaves nothing to page through.
        if (1 == mAdapter.mCurPage || null == mCourseInfoDetail || 0 == mCourseInfoDetail.course_id) {
            AppLog.e(TAG, "loadMoreData,dosent load firstData.");
            //解决无第一页数据时隐藏加载更多提示条
            mCommentListView.stopLoadMore();
            return;
        }

        if (mIsRefreshing) {
            AppLog.e(TAG, "loadMoreData,busy reflashing,please just give up load more..");
            mCommentListView.stopLoadMore();
            return;
        }

        if (mIsLoadingMore) {
            AppLog.e(TAG, "loadMoreData,busy mIsLoading,please just waitting..");
            mCommentListView.stopLoadMore();
            return;
        }

        mIsLoadingMore = true;
        // Captured before the request so the callbacks can tell whether a refresh began meanwhile.
        final int loadToken = mLoadMoreToken;

        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力,just notice.");
            mIsLoadingMore = false;
            mCommentListView.stopLoadMore();
            return;
        }

        INetInterface netInterface = NetInterface.getInstance();
        if (null != netInterface) {
            // mCurPage holds the page to fetch next, not the last page received.
            netInterface.getCourseComments(Prefs.getInstance().getAccessToken(), mCourseInfoDetail.course_id, mAdapter.mCurPage, PER_PAGE_SIZE, new NetCallback.IGetCourseCommentCallback(){

                @Override
                public void onSuccess(FZPageDate<CourseComment> billItemPageDate) {
                    AppLog.d(TAG, "onSuccess,billItemPageDate:" + billItemPageDate);
                    // A stale answer is dropped without touching the flags; the refresh that made
                    // it stale has already reset them.
                    if (loadToken != mLoadMoreToken) {
                        return;
                    }

                    if (null == billItemPageDate || null == billItemPageDate.data || 0 == billItemPageDate.data.size()) {
                        AppLog.e(TAG, "onSuccess,billItemPageDate none");

                        FunChatApplication.getInstance().showToast(getString(R.string.no_more));

                        //没有更多数据时设置不可加载更多
                        mCommentListView.setPullLoadEnable(false);
                    } else {
                        // Advances only while pages remain. With pages 3, answering page 2 moves
                        // mCurPage to 3. Answering page 3 leaves it at 3 and turns load-more off.
                        if (billItemPageDate.page_size == PER_PAGE_SIZE && billItemPageDate.pages > billItemPageDate.page) {
                            mAdapter.mCurPage++;
                            mCommentListView.setPullLoadEnable(true);
                        } else {
                            mCommentListView.setPullLoadEnable(false);
                        }

                        // Each new page is appended after the comments already shown.
                        mAdapter.addCourseItems(billItemPageDate.data);
                    }

                    mIsLoadingMore = false;
                    mCommentListView.stopLoadMore();
                }

                @Override
                public void onRequestFail(int errorCode) {
                    String showStr = NetErrorManage.getErrStr(errorCode);
                    AppLog.d(TAG, "onRequestFail,showStr:" + showStr);

                    // The failure is logged before the stale check, but the toast and flag reset
                    // happen only for the current load.
                    if (loadToken != mLoadMoreToken) {
                        return;
                    }
                    FunChatApplication.getInstance().showToast(showStr);

                    mIsLoadingMore = false;
                    mCommentListView.stopLoadMore();
                }

                @Override
                public void onResponseError(boolean isLocal, int errorCode, String errorDec) {
                    if (loadToken != mLoadMoreToken) {
                        return;
                    }
                    FunChatApplication.getInstance().showToast(errorDec);

                    mIsLoadingMore = false;
                    mCommentListView.stopLoadMore();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with no data, just like the title bar's back button.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Request codes for the lesson screen and for both payment screens; onActivityResult branches
     * on them.
     */
    public static final int REQUEST_CODE_GO_LESSON = 1000;
    public static final int REQUEST_CODE_GO_PAY = 1001;
    public static final String KEY_LESSON_ID = "lesson_id";
    public static final String KEY_LESSON_TITLE = "lesson_title";
    public static final String KEY_IS_SYSTEM = "is_stytem";
    public static final String KEY_IS_BUY = "key_is_buy";
    public static final String KEY_IS_PAY = "key_is_pay";
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a lesson always reloads the course info, whatever the result code, so
        // lesson states shown here are fetched again.
        if (requestCode == REQUEST_CODE_GO_LESSON) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    startRefreshData();
                }
            });
        }
        // Only a successful payment refreshes here; it also broadcasts the refresh-course action
        // and closes any wait dialog.
        if (requestCode == REQUEST_CODE_GO_PAY && resultCode == RESULT_OK) {
            FunChatApplication.getInstance().showToast("课程购买成功!");
            refreshLayout.setRefreshing(true);
            startRefreshData();
            sendBroadcast(new Intent("com.elberel.funchat.action.REFRESH_COURSE"));
            cancelWaittingDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Handles taps on lesson rows in the header and opens the tapped lesson for a result.
     */
    private class OnItemClickListener implements LinearListView.OnItemClickListener {
        @Override
        public void onItemClick(LinearListView linearListView, View view, int i, long l) {
            // Lessons with study_status 3 never open. The toast text depends on whether the course
            // has been bought.
            if(mCourseInfoDetail.lessons.get(i).study_status == 3){
                if(mCourseInfoDetail.is_buy == 1){
                    FunChatApplication.getInstance().showToast(getString(R.string.MicroCourseDetailActivity_lesson_is_ok_to_study_toast));
                }else{
                    FunChatApplication.getInstance().showToast(getString(R.string.MicroCourseDetailActivity_lesson_need_buy_to_study_toast));
                }
                return;
            }
            // Guards the index against the current lesson list before it is used below.
            if (null == mCourseInfoDetail || null == mCourseInfoDetail.lessons || i < 0 || i >= mCourseInfoDetail.lessons.size()) {
                return;
            }

            if (!NetworkUtils.isNetWorkConnected(true)) {
                AppLog.d(TAG, "onItemClick,网络不给力");
                return;
            }

            // Records the lesson-open analytics event.
            FunChatApplication.getInstance().umengEvent("107");

            int lessonId = mCourseInfoDetail.lessons.get(i).lid;
            AppLog.d(TAG, "onItemClick,lesson:" + lessonId);

            Intent intent = new Intent(MicroCourseDetailActivity.this, LessonDetailActivity.class);
            intent.putExtra(KEY_LESSON_ID, lessonId);
            // Title sent as sort number, dot, lesson title; for example, sort 3 with title
            // Greetings gives 3.Greetings.
            intent.putExtra(KEY_LESSON_TITLE, mCourseInfoDetail.lessons.get(i).sort + "." + mCourseInfoDetail.lessons.get(i).title);
            intent.putExtra(KEY_COURSE_TITLE, mCourseInfoDetail.title);
            intent.putExtra(KEY_COURSE_TITLE_EN, mCourseInfoDetail.title_en);

            // The lesson screen's return is handled in onActivityResult, which refreshes the
            // course.
            startActivityForResult(intent, REQUEST_CODE_GO_LESSON);
        }
    }

    /**
     * One listener shared by back, share, buy and course-detail taps, dispatched by view id.
     */
    private class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.base_left_iv: //返回
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.base_right_iv: //分享
                    AppLog.d(TAG, "onClick,mCourseInfoDetail:" + mCourseInfoDetail);
                    // The share fields are checked again at tap time, and the button is disabled
                    // if any is missing.
                    if (null == mCourseInfoDetail || TextUtils.isEmpty(mCourseInfoDetail.share_url) || TextUtils.isEmpty(mCourseInfoDetail.share_title)) {
                        mRightIv.setEnabled(false);
                        return;
                    }

                    mRightIv.setEnabled(true);

                    // Built once from the share fields present on the first share tap; later
                    // refreshes do not rebuild it.
                    if (null == mShareControl) {
                        mShareControl = new ShareControl(MicroCourseDetailActivity.this, mCourseInfoDetail.share_pic, mCourseInfoDetail.share_title,
                                mCourseInfoDetail.share_content, mCourseInfoDetail.share_url);
                    }

                    FunChatApplication.getInstance().umengEvent("105");

                    mShareControl.showShareDialog();
                    break;
                case  R.id.course_buy_text:
                    // Opens the buy screen with the course title, pk_id, price, validity days and
                    // VIP price; a RESULT_OK return counts as a completed purchase.
                    startActivityForResult(CourseBuyActivity.createIntent(MicroCourseDetailActivity.this
                            ,mCourseInfoDetail.title,mCourseInfoDetail.pk_id,mCourseInfoDetail.price
                            ,mCourseInfoDetail.getValidityDay()
                            ,mCourseInfoDetail.getVipPrice())
                            ,REQUEST_CODE_GO_PAY);
                    break;
                case R.id.course_detail_linear:
                    // Opens the payment web page with the course id and the is_buy flag. It shares
                    // REQUEST_CODE_GO_PAY with the buy screen, so both returns are handled the
                    // same way.
                    startActivityForResult(CoursePayWebViewActivity.createIntent(
                            MicroCourseDetailActivity.this
                            ,mCourseInfoDetail.title
                            ,courseId
                            ,mCourseInfoDetail.is_buy)
                            ,REQUEST_CODE_GO_PAY);
                    break;
            }
        }
    }

}
