/*
 * Shows one lesson's detail screen: a header with the lesson picture, title, duration, a
 * card-preview entry and a share button, above a paged list of teachers for that lesson. onCreate
 * reads the lesson id and course titles from the intent and builds the views, then posts a first
 * requestData, which stores mLessonDetail and redraws through refreshUI. Later teacher pages come
 * from loadMoreData, and the flags mIsRefreshing and mIsLoadMoreing keep the two requests from
 * overlapping. A row's call button runs callCourseClick, which refetches the lesson and then the
 * teacher before starting the course file download. The IDownLoadListener, registered between
 * onResume and onPause, builds mCallCourse from the result and, once the unzip succeeds, starts
 * the call through mBeginCallingControl.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.view.NoDataRefreshView;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.GuideDialogFactroy;
import com.elberel.funchat.guide.RectGuideDialogFactory;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.tabmicrocourse.DownLoadControl;
import com.elberel.funchat.tabmicrocourse.IDownLoadListener;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.TeacherItemsInfo;
import com.elberel.funchat.tabteacher.detail.BeginCallingControl;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Listens for clicks on the back, share and card-preview views, and acts as the adapter's callback
 * for each row's call button.
 */
public class LessonDetailActivity extends BaseActivity implements
        View.OnClickListener, LessonTeachersAdapter.CallBtnCallBack {
    private static final String TAG = LessonDetailActivity.class
            .getSimpleName();
    /**
     * Extra key under which mLessonDetail is passed to TeacherDetailInfoActivity when a teacher
     * row is tapped.
     */
    public static final String KEY_LESSON = "lesson";
    /**
     * Extra key for the preview file array handed to LessonCardReviewActivity.
     */
    public static final String KEY_CARD_REVIEW_LIST = "key_card_review_list";

    /**
     * Page size sent with each teacher page request. A page counts as possibly followed by more
     * only when the reported page_size equals this value, so any other size ends paging.
     */
    private static final int PER_PAGE_SIZE = 10;

    /**
     * Starts transparent; the scroll listener in initUI sets its background alpha from how far the
     * header has scrolled.
     */
    private ViewGroup mTitleBar;
    private View mLessonPicFl;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private ImageView mLessonPicIv;

    private TextView mLessonTitleTv;
    private TextView mLessonDesTv;

    private LinearLayout mLessonCardReviewLl;
    private Button mLessonCardReviewBtn;

    private TextView mTeacherTitleView;

    private View mTeacherTab;

    private LessonTeachersAdapter mTeacherAdapter;

    private LessonDetail mLessonDetail;

    private ShareControl mShareControl;

    private NoDataRefreshView mNoDataRefreshView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private XListView mTeacherListView;
    private LinearLayout mHeadLayout;

    /**
     * True while a lesson detail request from requestData is in flight; loadMoreData gives up
     * while it is set.
     */
    private boolean mIsRefreshing = false;
    /**
     * True while a teacher page request is in flight; requestData refuses to start while it is
     * set.
     */
    private boolean mIsLoadMoreing = false;

    private BroadcastReceiver mBroadcastReceiver;

    private GuideDialog guideDialog;

    /**
     * Read from the "lesson_id" extra, 0 when absent, and sent by both requestData and
     * loadMoreData.
     */
    private int mIntentLessonId;
    private String mIntentCourseTitle;
    private String mIntentCourseTitleEn;
    private String mIntentLessonTitle;
    private IDownLoadListener mDownLoadListener;
    /**
     * Built or updated by the download listener from the downloaded or unzipped file, and set back
     * to null on a download or unzip failure for this lesson.
     */
    CallCourse mCallCourse;
    /**
     * Set in callCourseClick from whether the lesson zip already exists, and set to true after a
     * matching unzip succeeds.
     */
    boolean ifFileLoaded;
    /**
     * Created anew on each call click. The unzip callback only starts a call when this is
     * non-null.
     */
    BeginCallingControl mBeginCallingControl;
    TeacherDetailItem mTeacherDetailItem;
    String mTitleNickName;
    /**
     * Taken from the helper-built item in callCourseClick and sent by getTeacherDetail; keeps its
     * previous value, 0 at first, when the helper returns null.
     */
    int mTeacherId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lesson);
        initData();
        initUI();
        // Posting runs the spinner and the first request after onCreate returns, once initUI has
        // built every view that requestData and refreshUI touch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                requestData();
            }
        });
        // Also creates mDownLoadListener, which has to exist before onResume registers it.
        registerReceiver();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the activity is resumed, so download events that
        // arrive while it is paused never reach it.
        DownLoadControl.getInstance().registerDownLoadCallback(mDownLoadListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownLoadControl.getInstance().unRegisterDownLoadCallback(mDownLoadListener);
    }
    private void registerReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter holds this single action, so any other intent is ignored here.
                if (action
                        .equals("com.elberel.funchat.action.HAVE_TALK_ALREADY")) {
                    AppLog.d(TAG, "收到通话已播出的广播 ... ");
                    // Redraws the teacher rows so the adapter can reflect that a call has already
                    // been placed.
                    mTeacherAdapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elberel.funchat.action.HAVE_TALK_ALREADY");
        registerReceiver(mBroadcastReceiver, filter);
        mDownLoadListener = new IDownLoadListener() {

            @Override
            public void onLoading(String requestUrl, long count, long current,
                    boolean sendBroad) {

            }

            @Override
            public void onSuccess(String requestUrl, int lessonId,
                    File lastDownLoadCompleteFile) {
                // Handles only events whose lesson id and request URL both match the current
                // mLessonDetail; events from any other download are ignored.
                if ((null != mLessonDetail) && (lessonId == mLessonDetail.lid) && !TextUtils.isEmpty(mLessonDetail.file) && mLessonDetail.file.equals(requestUrl)) {
                    if ((null != lastDownLoadCompleteFile) && lastDownLoadCompleteFile.exists()) {
                        // The first success builds the course with the downloaded file path in the
                        // zip slot and an empty unzip path. Later successes only replace that zip
                        // path.
                        if (mCallCourse == null) {
                            mCallCourse = new CallCourse(
                                    mLessonDetail.lid,
                                    mLessonDetail.sort + "." + mLessonDetail.title,
                                    mIntentCourseTitle,
                                    mLessonDetail.sort + "." + mLessonDetail.title_en,
                                    mIntentCourseTitleEn,
                                    lastDownLoadCompleteFile.getAbsolutePath(),
                                    "", mLessonDetail.time);
                        }else{
                            mCallCourse.setZipUrl(lastDownLoadCompleteFile.getAbsolutePath());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, int lessonId, final HttpException exception, final String msg) {
                if ((null != mLessonDetail) && (lessonId == mLessonDetail.lid) && !TextUtils.isEmpty(mLessonDetail.file) && mLessonDetail.file.equals(requestUrl)) {
                    // Drops the course so no partial file path is used for a call.
                    mCallCourse = null;
                    if ((null != exception)) {
                        // Posting to the UI thread lets the toast show no matter which thread the
                        // download control calls from.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String showMsg = exception.getMessage();
                                // A message containing the ENOSPC errno text is replaced by the
                                // app's own out-of-space string. Any other message is shown as it
                                // is.
                                if (!TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("ENOSPC")) {
                                    showMsg = getString(R.string.download_fail_no_space);
                                }
                                ToastUtils.show(LessonDetailActivity.this, showMsg);
                            }
                        });
                    }
                }
            }

            @Override
            public void upZipSuccess(String requestUrl, int lessonId,
                                     String zipFilePath) {
                // Uses the same lesson id and URL match as onSuccess.
                if ((null != mLessonDetail) && (lessonId == mLessonDetail.lid) && !TextUtils.isEmpty(mLessonDetail.file) && mLessonDetail.file.equals(requestUrl)) {
                    if (mCallCourse == null) {
                        // Here the empty string fills the zip slot and the unzipped path fills the
                        // next one, the reverse of onSuccess. The download URL is stored on the
                        // course in both branches.
                        mCallCourse = new CallCourse(
                                mLessonDetail.lid,
                                mLessonDetail.sort + "." + mLessonDetail.title,
                                mIntentCourseTitle,
                                mLessonDetail.sort + "." + mLessonDetail.title_en,
                                mIntentCourseTitleEn, "", zipFilePath,
                                mLessonDetail.time);
                        mCallCourse.mDownloadUrl = mLessonDetail.file;
                    }else{
                        mCallCourse.mDownloadUrl = mLessonDetail.file;
                        mCallCourse.setFileUrl(zipFilePath);
                    }
                    // Finishing the unzip is what starts the call: the course is handed to
                    // mBeginCallingControl and the chat button action runs. mBeginCallingControl
                    // is only assigned in callCourseClick; when no call was started from that
                    // flow, the course is only stored.
                    if (mBeginCallingControl != null) {
                        mBeginCallingControl.setCallCourse(mCallCourse);
                        mBeginCallingControl.handleChatBtnOnClik();
                    }
                    // Marks the files as ready whether or not a call was started above.
                    ifFileLoaded = true;
                }
            }

            @Override
            public void upZipFialed(String requestUrl, int lessonId,
                    File zipFilePath, final String errMsg) {
                // Uses the same lesson id and URL match as the other callbacks. On a match, the
                // failed unzip also discards mCallCourse.
                if((null != mLessonDetail) && (lessonId == mLessonDetail.lid) && !TextUtils.isEmpty(mLessonDetail.file) && mLessonDetail.file.equals(requestUrl)) {
                    mCallCourse = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An ENOSPC message maps to the out-of-space unzip string; otherwise
                            // the raw error text is shown.
                            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("ENOSPC")) {
                                ToastUtils.show(LessonDetailActivity.this, getString(R.string.zip_fail_no_space));
                            } else {
                                ToastUtils.show(LessonDetailActivity.this, errMsg);
                            }
                        }
                    });
                }
            }

        };

    }

    /**
     * The null check and the reset after it make a second call do nothing.
     */
    private void unRegisterReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;

    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Titles may be null when the extras are missing; mIntentLessonTitle is shown as a
            // placeholder by initUI.
            mIntentLessonId = intent.getIntExtra("lesson_id", 0);
            mIntentCourseTitle = intent.getStringExtra("course_title");
            mIntentCourseTitleEn = intent.getStringExtra("course_title_en");
            mIntentLessonTitle = intent.getStringExtra("lesson_title");
        }
    }

    /**
     * Shows the find-teacher guide once: after Prefs records KEY_COURSE_TEACHER as guided, this
     * returns at once.
     */
    private void showGuide() {
        AppLog.d(TAG, "showGuide..");
        Prefs pref = Prefs.getInstance();
        if (pref.isGuided(GuideDialogFactroy.KEY_COURSE_TEACHER)) {
            return;
        }

        // Posting to the list waits until it has laid out its children, so the measured view
        // positions are valid.
        mTeacherListView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                AppLog.d(TAG, "showGuide,mTeacherListView.getHeaderViewsCount():"+mTeacherListView.getHeaderViewsCount());
                // Highlights the visible child whose index equals the header count. When no child
                // sits at that index, no guide is shown.
                View teacherTabBarView = mTeacherListView.getChildAt(mTeacherListView.getHeaderViewsCount());
                AppLog.d(TAG, "showGuide,view:"+teacherTabBarView);

                if (teacherTabBarView != null) {
                    int[] locationInt = new int[2];
                    teacherTabBarView.getLocationOnScreen(locationInt);
                    // Screen coordinates are used because the guide dialog covers the whole
                    // screen, status bar included.
                    int topYpx = locationInt[1];
                    RectGuideDialogFactory.RectGuideAreParam rectGuideAreParam = new RectGuideDialogFactory.RectGuideAreParam();
                    rectGuideAreParam.leftX = 0;
                    rectGuideAreParam.rightX = AppUtils.getScreenWidth(LessonDetailActivity.this);
                    rectGuideAreParam.topY = topYpx;
                    // The highlight spans the full screen width and the vertical extent of that
                    // child, e.g. top 600 and height 120 give a bottom of 720.
                    rectGuideAreParam.bottomY = rectGuideAreParam.topY + teacherTabBarView.getHeight();
                    rectGuideAreParam.navigationBarHeight = AppUtils.getNavigationBarHeight(LessonDetailActivity.this);
                    rectGuideAreParam.stateBarHeight = AppUtils.getScreenStateBarHeight(LessonDetailActivity.this);

                    AppLog.d(TAG, "showGuide,rectGuideAreParam:"+rectGuideAreParam);
                    RectGuideDialogFactory factroy = new RectGuideDialogFactory(rectGuideAreParam,true);
                    factroy.createGuideDialog(LessonDetailActivity.this,RectGuideDialogFactory.KEY_COURSE_TEACHER, (int) RectGuideDialogFactory.getPx(50), false,getString(R.string.guide_find_teacher),false, 5, (int) GuideDialogFactroy.getPx(15)).showDialog();
                }
            }
        });

    }

    private void initUI() {
        mTitleBar = (ViewGroup) findViewById(R.id.lesson_title_bar);
        // Zero is fully transparent; the scroll listener below fades the bar in as the header
        // scrolls away.
        mTitleBar.setBackgroundColor(0);
        mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(this);
        mRightIv = (ImageView) findViewById(R.id.base_right_iv);
        mRightIv.setImageResource(R.drawable.share_btn_selector);
        mRightIv.setVisibility(View.VISIBLE);
        mRightIv.setEnabled(false);
        mRightIv.setOnClickListener(this);

        mNoDataRefreshView = (NoDataRefreshView) findViewById(R.id.no_data_refresh_view);
        mNoDataRefreshView
                .setOnRefreshClickListener(new NoDataRefreshView.OnRefreshClickListener() {
                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });
        // Inflated without a parent and then added as the list's header, so the lesson info
        // scrolls together with the teacher rows.
        mHeadLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.micro_lesson_head_lay, null);

        /** 第一部分，课程信息 */

        mLessonPicFl = mHeadLayout.findViewById(R.id.lesson_pic_fl);
        mLessonPicIv = (ImageView) mHeadLayout.findViewById(R.id.lesson_pic_iv);
        mLessonTitleTv = (TextView) mHeadLayout.findViewById(R.id.lesson_title);
        // The intent's title is shown until the network detail arrives, when refreshUI replaces it
        // with "sort.title".
        mLessonTitleTv.setText(mIntentLessonTitle);
        mLessonDesTv = (TextView) mHeadLayout.findViewById(R.id.lesson_des);
        mLessonDesTv.setText("");
        mLessonCardReviewLl = (LinearLayout) mHeadLayout
                .findViewById(R.id.lesson_card_review_ll);
        mLessonCardReviewBtn = (Button) mHeadLayout
                .findViewById(R.id.lesson_card_review_btn);
        mLessonCardReviewLl.setOnClickListener(this);
        /** 第二部分，老师列表 */
        mTeacherTab = mHeadLayout.findViewById(R.id.teacher_tab_bar);
        mTeacherTitleView = (TextView) mTeacherTab
                .findViewById(R.id.tab_name);
        mTeacherTitleView.setText(R.string.no_teacher);
        mTeacherListView = (XListView) findViewById(R.id.teacher_listview);
        mTeacherListView.addHeaderView(mHeadLayout);
        mTeacherListView.setOnItemClickListener(mOnItemClickListener);
        // Load-more stays off until refreshUI finds a further page; pull refresh is handled by the
        // SwipeRefreshLayout, not the list.
        mTeacherListView.setPullLoadEnable(false);
        mTeacherListView.setPullRefreshEnable(false);
        mTeacherListView.setXListViewListener(mLoadMoreListener, 0);

        mTeacherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int imageHeight = -1;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The height is measured lazily on the first scroll callback, once layout has run,
                // and then cached for the listener's lifetime.
                if (-1 == imageHeight) {
                    imageHeight = mLessonPicFl.getMeasuredHeight() - mTitleBar.getMeasuredHeight();//由于沉浸式的原因，两个都要减去状态栏的高度状态所以相减即可
                }
                // getTop is negative once the header scrolls up. For example, top -150 with
                // imageHeight 300 gives offset 150 and ratio 0.5; scrolling further caps the
                // offset at 300 and the ratio at 1.
                int offSet = Math.min(-mHeadLayout.getTop(), imageHeight);

                float alphaRatio = (float) offSet / (float) imageHeight;
                // While the no-data view is shown the bar is fully opaque, whatever the scroll
                // position.
                if (mNoDataRefreshView.getVisibility() == View.VISIBLE){
                    alphaRatio = 1.0f;
                }
                // The ratio scales the alpha: 0.5 gives (int)127.5 = 127 over a fixed RGB of 52,
                // 74, 94.
                int colorWithSatureAlpha = Color.argb((int) (1.0f * alphaRatio
                        * 255.0f), 52, 74, 94);
                mTitleBar.setBackgroundColor(colorWithSatureAlpha);
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        mTeacherAdapter = new LessonTeachersAdapter(this, this);

        mTeacherListView.setAdapter(mTeacherAdapter);
    }

    /**
     * Redraws the header and the first teacher page from mLessonDetail. It does nothing before any
     * detail has loaded.
     */
    private void refreshUI() {
        if (mLessonDetail == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(mLessonDetail.pic, mLessonPicIv, FunChatApplication.getInstance().getPhotoImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Center-crop is applied only once a real bitmap has loaded; a failed or cancelled
                // load leaves the scale type unchanged.
                mLessonPicIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        mLessonTitleTv.setText(mLessonDetail.sort + "." + mLessonDetail.title);
        String timeStr = String.format(getString(R.string.course_time),
                mLessonDetail.time);
        mLessonDesTv.setText(timeStr);
        // Sharing is enabled only when all four share fields are non-empty; onClick checks url and
        // title again before sharing.
        if (!TextUtils.isEmpty(mLessonDetail.share_pic)
                && !TextUtils.isEmpty(mLessonDetail.share_title)
                && !TextUtils.isEmpty(mLessonDetail.share_content)
                && !TextUtils.isEmpty(mLessonDetail.share_url)) {
            mRightIv.setEnabled(true);
        } else {
            mRightIv.setEnabled(false);
        }

        mLessonCardReviewBtn.setText(String.format(
                getString(R.string.view_card), mLessonDetail.file_sum));

        // Cleared first, so a detail that fails the check below leaves an empty list with the
        // no-teacher title.
        mTeacherAdapter.clear();
        // Teacher data is accepted only from page 1 with a non-zero total, a non-empty data list
        // and a non-zero page size.
        if (mLessonDetail != null
                && mLessonDetail.tch_list != null
                && mLessonDetail.tch_list.total != 0
                && mLessonDetail.tch_list.data != null
                && mLessonDetail.tch_list.data.size() != 0
                && 1 == mLessonDetail.tch_list.page
                && 0 != mLessonDetail.tch_list.page_size) {
            mTeacherAdapter.total = mLessonDetail.tch_list.total;
            AppLog.d(TAG, "onSuccess,courseInfoDetail.reviews.page_size:"
                    + mLessonDetail.tch_list.page_size);
            mTeacherTitleView.setText(getString(R.string.select_teacher) + "("
                    + mTeacherAdapter.total + ")");

            // Example: page 1 of 3 pages with page_size 10 sets mCurPage to 2 and enables
            // load-more. A page_size of 8, or pages equal to 1, turns paging off.
            if (mLessonDetail.tch_list.page_size == PER_PAGE_SIZE
                    && mLessonDetail.tch_list.pages > mLessonDetail.tch_list.page) {
                mTeacherAdapter.mCurPage = mLessonDetail.tch_list.page + 1;
                mTeacherListView.setPullLoadEnable(true);
            } else {
                // loadMoreData treats mCurPage 1 as "no next page" and refuses to load.
                mTeacherAdapter.mCurPage = 1;
                mTeacherListView.setPullLoadEnable(false);
            }

            mTeacherAdapter.restoreCourseItems(mLessonDetail.tch_list.data);
            // Jumps back to the top so a refresh never leaves the list scrolled into stale rows.
            mTeacherListView.setSelection(0);
            // mCurPage is 1 or 2 here and the data is non-empty, so each successful load with
            // teachers reaches showGuide, which then checks its own once-only flag.
            if (mTeacherAdapter.mCurPage <= 2 && mLessonDetail.tch_list.data.size() > 0) {
                AppLog.d(TAG, "refreshUI,mTeacherAdapter.mCurPage:"+mTeacherAdapter.mCurPage);
                showGuide();
            }
        } else {
            mTeacherAdapter.mCurPage = 1;
            mTeacherAdapter.total = 0;
            mTeacherListView.setPullLoadEnable(false);
            mTeacherTitleView.setText(R.string.no_teacher);
        }

    }

    /**
     * Fetches the lesson detail for mIntentLessonId; each outcome clears the refreshing flag and
     * the spinner.
     */
    private void requestData() {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            // The no-data view appears only if nothing has loaded before; a failed refresh over
            // existing content keeps that content visible.
            if (!mNoDataRefreshView.hasDataLoaded()) {
                mNoDataRefreshView.setVisibility(View.VISIBLE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Refuses to overlap with a request already running, including a teacher page load.
        if (mIsRefreshing || mIsLoadMoreing) {
            mSwipeRefreshLayout.setRefreshing(false);
            AppLog.d(TAG, "startRefreshData....Refreshing or LoadingMore");
            return;
        }
        mIsRefreshing = true;
        Prefs pref = Prefs.getInstance();

        NetInterface.getInstance().getLessonDetail(pref.getAccessToken(), mIntentLessonId,
                new NetCallback.IGetLessonDetailCallback() {
                    @Override
                    public void onSuccess(LessonDetail mLessonDetail) {
                        mNoDataRefreshView.setDataHasLoaded(true);
                        mIsRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        LessonDetailActivity.this.mLessonDetail = mLessonDetail;
                        refreshUI();

                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        if (!mNoDataRefreshView.hasDataLoaded()) {
                            mNoDataRefreshView.setVisibility(View.VISIBLE);
                        }
                        mIsRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        String showStr = NetErrorManage.getErrStr(errorCode);
                        AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                        FunChatApplication.getInstance().showToast(showStr);
                        // Any failure empties the teacher list, even when an earlier load had
                        // filled it.
                        mTeacherAdapter.clear();
                        if (mIsLoadMoreing) {
                            // TODO 处理是什么操作失败了

                        }

                    }

                    @Override
                    public void onResponseError(boolean isAuthorError, int errorCode,
                            String errorMsg) {
                        if (!mNoDataRefreshView.hasDataLoaded()) {
                            mNoDataRefreshView.setVisibility(View.VISIBLE);
                        }
                        mIsRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        FunChatApplication.getInstance().showToast(errorMsg);

                        if (mIsLoadMoreing) {
                            // TODO 处理是什么操作失败了
                        }

                        mTeacherAdapter.clear();
                    }

                });

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; share and card preview both need a loaded mLessonDetail.
        if (v == mLeftIv) {
            finish();
        } else if (v == mRightIv) {
            AppLog.d(TAG, "onClick,mCourseInfoDetail:" + mLessonDetail);
            // Share needs a url and a title; a detail without them also disables the button here.
            if (mLessonDetail == null
                    || TextUtils.isEmpty(mLessonDetail.share_url)
                    || TextUtils.isEmpty(mLessonDetail.share_title)) {
                mRightIv.setEnabled(false);
                return;
            }
            mRightIv.setEnabled(true);

            // Built once from the first detail's share fields; later refreshes do not rebuild it.
            if (mShareControl == null) {
                mShareControl = new ShareControl(this,
                        mLessonDetail.share_pic,
                        mLessonDetail.share_title,
                        mLessonDetail.share_content,
                        mLessonDetail.share_url);
            }
            FunChatApplication.getInstance().umengEvent("108");
            mShareControl.showShareDialog();
        } else if (v == mLessonCardReviewLl) {
            if (this.mLessonDetail == null) {
                return;
            }

            // The preview file list is passed as it is to LessonCardReviewActivity; a null or
            // empty array only shows a toast.
            String[] lists = mLessonDetail.file_prev;
            if (lists == null || lists.length == 0) {
                FunChatApplication.getInstance().showToast(getString(R.string.no_view_card));
                return;
            }
            FunChatApplication.getInstance().umengEvent("109");
            Intent intent = new Intent(this, LessonCardReviewActivity.class);
            intent.putExtra(KEY_CARD_REVIEW_LIST, lists);
            startActivity(intent);
        }

    }

    /**
     * Fetches teacher page mCurPage and appends it. It requires a loaded lesson and a next page
     * recorded by refreshUI or an earlier load.
     */
    private void loadMoreData() {
        if (mTeacherAdapter.mCurPage == 1 || mLessonDetail == null
                || mLessonDetail.lid == 0) {
            AppLog.e(TAG, "loadMoreData,dosent load firstData.");
            mTeacherListView.stopLoadMore();
            return;
        }

        // A full refresh is running and will replace the list, so this page is dropped instead of
        // queued.
        if (mIsRefreshing) {
            AppLog.e(TAG,
                    "loadMoreData,busy reflashing,please just give up load more..");
            mTeacherListView.stopLoadMore();
            return;
        }
        if (mIsLoadMoreing) {
            AppLog.e(TAG,
                    "loadMoreData,busy mIsLoading,please just waitting..");
            mTeacherListView.stopLoadMore();
            return;
        }

        // The flag is set before the network check and cleared on every exit path below, so
        // requestData is blocked only while a request is really running.
        mIsLoadMoreing = true;
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onItemClick,网络不给力,just notice.");
            mIsLoadMoreing = false;
            mTeacherListView.stopLoadMore();
            return;
        }

        Prefs pref = Prefs.getInstance();

        NetInterface.getInstance().getLessonTeachers(pref.getAccessToken(),
                mIntentLessonId, mTeacherAdapter.mCurPage, PER_PAGE_SIZE,
                new NetCallback.IGetTeachersCallback() {
                    @Override
                    public void onSuccess(TeacherItemsInfo info) {
                        AppLog.d(TAG, "onSuccess,billItemPageDate:"
                                + info);
                        // 加载失败 or 加载成功，没有说明 或者 无数据
                        if (info == null || info.data == null
                                || info.data.size() == 0) {
                            AppLog.e(TAG, "onSuccess,billItemPageDate none");
                            FunChatApplication.getInstance().showToast(
                                    getString(R.string.no_more));
                            mTeacherListView.setPullLoadEnable(false);
                        } else {
                            // mCurPage advances only when more pages remain. Example: after page 2
                            // of 4 it becomes 3; after page 4 of 4 load-more is switched off.
                            if (info.page_size == PER_PAGE_SIZE
                                    && info.pages > info.page) {
                                mTeacherAdapter.mCurPage++;
                                mTeacherListView.setPullLoadEnable(true);
                            } else {
                                mTeacherListView.setPullLoadEnable(false);
                            }
                            // Appended, not restored, so earlier pages stay in the list.
                            mTeacherAdapter.addCourseItems(info.data);
                        }
                        mIsLoadMoreing = false;
                        mTeacherListView.stopLoadMore();

                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        String showStr = NetErrorManage.getErrStr(errorCode);
                        AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                        FunChatApplication.getInstance().showToast(showStr);
                        mIsLoadMoreing = false;
                        mTeacherListView.stopLoadMore();
                    }

                    @Override
                    public void onResponseError(boolean isAuthorError,
                            int errorCode, String errorMsg) {
                        FunChatApplication.getInstance().showToast(errorMsg);
                        mIsLoadMoreing = false;
                        mTeacherListView.stopLoadMore();
                    }

                });

    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Positions count the list's header views, so anything in the header range or past the
            // last teacher is ignored.
            if (position - mTeacherListView.getHeaderViewsCount() < 0
                    || position - mTeacherListView.getHeaderViewsCount() >= mTeacherAdapter
                            .getCount()) {
                return;
            }

            if (!NetworkUtils.isNetWorkConnected(true)) {
                AppLog.d(TAG, "onItemClick,网络不给力");
                return;
            }

            // With h header views, position h is the first teacher at index 0.
            TeacherItem teacherItem = mTeacherAdapter.mTeachers.get(position
                    - mTeacherListView.getHeaderViewsCount());
            AppLog.d(TAG, "onItemClick,teacherItem:" + teacherItem);
            Intent intent = new Intent(LessonDetailActivity.this,
                    TeacherDetailInfoActivity.class);
            intent.putExtra("teacherInfo", teacherItem);
            intent.putExtra("mode", 1);
            intent.putExtra(LessonDetailActivity.KEY_LESSON, mLessonDetail);
            intent.putExtra("course_title", mIntentCourseTitle);
            intent.putExtra("course_title_en", mIntentCourseTitleEn);
            LessonDetailActivity.this.startActivity(intent);
        }
    };

    /**
     * Only onLoadMore does anything; pull refresh is disabled on the list, so onRefresh stays
     * empty.
     */
    XListView.IXListViewListener mLoadMoreListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh(int scrollX) {

        }

        @Override
        public void onLoadMore(int scrollX) {
            loadMoreData();
        }
    };

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the broadcast receiver; the download listener has already been removed in
        // onPause.
        unRegisterReceiver();
        super.onDestroy();
    }




    /**
     * The position is a direct index into mTeachers, not a list position. The waiting dialog it
     * opens is closed by each failure of the lesson request and by each outcome of the teacher
     * request.
     */
    @Override
    public void callCourseClick(int position) {
        showWaittingDialog();
        final TeacherItem teacherItem = mTeacherAdapter.mTeachers.get(position);
        // The helper-built item supplies the nickname and the teacher id that getTeacherDetail
        // sends; when it is null, both keep their previous values.
        mTeacherDetailItem = TeacherDataHelper.getTeacherDetailItem(teacherItem);
        if (mTeacherDetailItem != null) {
            mTitleNickName = mTeacherDetailItem.getNickName();
            mTeacherId = mTeacherDetailItem.getTeacherId();
        }

        if (null != mLessonDetail) {
            ifFileLoaded = DownLoadControl.getInstance().isZipExsit(mLessonDetail);
        }
        ifFileLoaded = DownLoadControl.getInstance().isZipExsit(mLessonDetail);

        // The control takes the tapped row's id, nickname and avatar; the unzip callback later
        // hands it the course and starts the call.
        mBeginCallingControl = new BeginCallingControl(this,teacherItem.getTeacherId(),teacherItem.getNickName(),teacherItem.getAvatarUrl());
        mBeginCallingControl.setTeacherDetailItem(mTeacherDetailItem);
        // Starts the chain: lesson detail, then teacher detail, then course download, whose unzip
        // result reaches mDownLoadListener.
        getLessonDetail();
    }
    // 重新获取课程信息，成功后获取老师详细信息
    private void getLessonDetail(){
        // The lesson id comes from the current mLessonDetail, and the fresh result replaces it,
        // which the download listener's match then uses.
        NetInterface.getInstance().getLessonDetail(Prefs.getInstance().getAccessToken(),mLessonDetail.lid,new NetCallback.IGetLessonDetailCallback(){

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                String showStr = NetErrorManage.getErrStr(errorCode);
                FunChatApplication.getInstance().showToast(showStr);
            }

            @Override
            public void onResponseError(boolean isAuthorError, int errorCode,
                    String errorMsg) {
                cancelWaittingDialog();
                FunChatApplication.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(LessonDetail info) {
                // Only stored; the header is not redrawn here.
                mLessonDetail = info;
                // 获取老师详细信息
                getTeacherDetail();
            }
                
        });
    }
    // 获取老师详细信息
    private void getTeacherDetail(){
        // Fetches the teacher by mTeacherId; every outcome closes the waiting dialog.
        NetInterface.getInstance().getTeacherDetail(Prefs.getInstance().getAccessToken(), mTeacherId, new NetCallback.IGetTeacherDetailCallback(){

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                String showStr = NetErrorManage.getErrStr(errorCode);
                FunChatApplication.getInstance().showToast(showStr);
            }

            @Override
            public void onResponseError(boolean isAuthorError, int errorCode,
                    String errorMsg) {
                cancelWaittingDialog();
                FunChatApplication.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(TeacherDetailItem teacherDetailItem) {
                cancelWaittingDialog();
                mTeacherDetailItem = teacherDetailItem;
                if (mTeacherDetailItem == null) {
                    // A null result becomes an empty item, so getNickName and the control's setter
                    // still get an object.
                    mTeacherDetailItem = new TeacherDetailItem();
                }
                mTitleNickName = mTeacherDetailItem.getNickName();
                mBeginCallingControl.setTeacherDetailItem(mTeacherDetailItem);
                // Returns silently after the dialog is closed when the lesson or the network is
                // missing; no download starts.
                if (mLessonDetail == null) {
                    return;
                }
                if (!NetworkUtils.isNetWorkConnected(true)) {
                    return;
                }
                // 直接下载课程文件
                DownLoadControl.getInstance().downLoadCourseFile(mLessonDetail);
            }
                
        });
    }
}
