/*
 * Shows one lesson's details as a header above a paged comment list, with a bottom button that
 * either buys the lesson or starts a class. onViewCreated reads the lesson id and calls
 * fetchCourseInfo; on success it adds the header, sets the button's text and state, and (unless a
 * purchase just happened) starts comment paging through fetchCommentData, which appends into the
 * list the adapter shows. Starting a class downloads the lesson file through the shared
 * DownLoadControl; only the unzip-success callback for this lesson hands a CallCourse to
 * BeginCallingControl. A successful purchase result fetches the course info again so the button
 * switches to starting the class.
 */
package com.elberel.funchat.tabmicrocourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.view.LoadMoreViewHolder;
import com.elberel.funchat.base.view.PlaceHolderView;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.tabteacher.detail.BeginCallingControl;
import com.lidroid.xutils.exception.HttpException;
import com.zhl.baserefreshview.refreshView.SwipeRefreshLayout.SwipeRefreshRecyclerView;
import com.zhl.baserefreshview.refreshView.base.RefreshListener;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * 展示课程详情信息
 */

public class OriginalCourseInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds both the header and the comment rows, and switches between loading, error and list
     * states.
     */
    private SwipeRefreshRecyclerView mSrComment;
    private ImageView mImgTitleBg;
    private TextView mTvStartCourse;
    private CommonRecyclerAdapter<OriginalCourseComment> mAdapter;
    /**
     * The same list is handed to the adapter, so comment pages appended here are what the list
     * displays.
     */
    private List<OriginalCourseComment> mCourseComments = new ArrayList<>();
    /**
     * Page numbers start at 1; loadMore increments it and onFetchFailed steps it back.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private String mLessonId;
    /**
     * Stays null until the first successful info fetch; share and the button click do nothing
     * while it is null.
     */
    private OriginalCourseInfo mOriginalCourseInfo;
    private OriginalCourseInfoVH mOriginalCourseInfoVH;
    private ShareControl mShareControl;
    private BeginCallingControl mBeginCallingControl;
    /**
     * Registered with the DownLoadControl singleton in startCourse; unregistered before each new
     * start and in onDestroyView.
     */
    private IDownLoadListener mDownLoadListener;
    private boolean mIsHideTeacher;
    /**
     * Starts true; onActivityResult sets it false so the info refetch after a purchase leaves the
     * comments alone, and nothing sets it back.
     */
    private boolean mIsRefreshComments = true;

    /**
     * The "lesson_id" and "is_hide" keys must match the ones read in onViewCreated.
     */
    public static OriginalCourseInfoFragment newInstance(String lessonId, boolean isHideTeacher) {
        Bundle arg = new Bundle();
        arg.putString("lesson_id", lessonId);
        arg.putBoolean("is_hide", isHideTeacher);
        OriginalCourseInfoFragment fragment = new OriginalCourseInfoFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_original_course_info, container, false);
        mSrComment = (SwipeRefreshRecyclerView) inflate.findViewById(R.id.sr_comment);
        mImgTitleBg = (ImageView) inflate.findViewById(R.id.img_title_bg);
        inflate.findViewById(R.id.img_back).setOnClickListener(this);
        inflate.findViewById(R.id.img_share).setOnClickListener(this);
        mTvStartCourse = (TextView) inflate.findViewById(R.id.tv_start_course);
        // Disabled until fetchCourseInfo decides the button's text and whether it can be tapped.
        mTvStartCourse.setEnabled(false);
        mTvStartCourse.setOnClickListener(this);
        mSrComment.getXSwipeRefreshLayout().setColorSchemeResources(R.color.blue_normal);
        mSrComment.setMoreViewHolder(new LoadMoreViewHolder(null));
        mSrComment.setPlaceHolderView(new PlaceHolderView(mActivity));
        // Pull-to-refresh is turned off and onRefresh is empty, so loadMore is the only gesture
        // that fetches comments.
        mSrComment.setRefreshEnable(false);
        mSrComment.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mSrComment.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOriginalCourseInfoVH != null) {
                    int top = mOriginalCourseInfoVH.getItemView().getTop();
                    // The title background fades in as the header scrolls up, at alpha = |top| /
                    // cover height. With a 300px cover and the header's top at -150, alpha is 0.5.
                    float offset = Math.abs(top) / (OriginalCourseInfoVH.getCoverHeight(mActivity) * 1.0f);
                    mImgTitleBg.setAlpha(offset);
                }
            }
        });
        mAdapter = new CommonRecyclerAdapter<OriginalCourseComment>(mCourseComments) {
            @Override
            public BaseViewHolder<OriginalCourseComment> createViewHolder(int viewType) {
                return new OriginalCourseCommentVH();
            }
        };
        mSrComment.setLayoutManager(new LinearLayoutManager(mActivity));
        mSrComment.setAdapter(mAdapter);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments nothing is fetched and the loading state is never shown.
        if (null != arguments) {
            mLessonId = arguments.getString("lesson_id", "");
            mIsHideTeacher = arguments.getBoolean("is_hide", false);
            mSrComment.showLoading();
            fetchCourseInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any pending call setup and detaches the download listener, because its callbacks
        // use mActivity and the waiting dialog.
        if (null != mBeginCallingControl){
            mBeginCallingControl.activityFinished();
        }
        DownLoadControl.getInstance().unRegisterDownLoadCallback(mDownLoadListener);
    }

    private void refresh() {
        // Resets to the first page without clearing mCourseComments.
        mPage = 1;
        fetchCommentData();
    }

    private void loadMore() {
        // The page is advanced before the request and stepped back if the request fails.
        mPage++;
        fetchCommentData();
    }

    // 获取课程信息
    private void fetchCourseInfo() {
        NetInterface.getInstance().getOriginalCourseInfo(mLessonId, new NetCallback.ICommonCallback<OriginalCourseInfo, OriginalCourseInfo>() {
            @Override
            public void onSuccess(OriginalCourseInfo date) {
                if (date != null) {
                    mOriginalCourseInfo = date;
                    // The header is created and added only once. Later fetches, such as the one
                    // after a purchase, only rebind it with the new data.
                    if (mOriginalCourseInfoVH == null) {
                        mOriginalCourseInfoVH = new OriginalCourseInfoVH(mIsHideTeacher);
                        View itemView = LayoutInflater.from(mActivity).inflate(mOriginalCourseInfoVH.getLayoutResId(), mSrComment, false);
                        mOriginalCourseInfoVH.bindView(itemView);
                        mAdapter.addHeader(mOriginalCourseInfoVH);
                    }
                    mOriginalCourseInfoVH.updateView(date, 0);
                    // Load-more stays off until the comment fetch reports whether more pages
                    // exist.
                    mSrComment.showList(false);

                    // A bought lesson can start a class. Otherwise status 1 offers purchase, and
                    // any other status shows the lesson as withdrawn with the button disabled.
                    if (mOriginalCourseInfo.hasBought()) {
                        mTvStartCourse.setText(R.string.startClass);
                        mTvStartCourse.setEnabled(true);
                    } else {

                        if (mOriginalCourseInfo.status == 1) {
                            //上架
                            mTvStartCourse.setText(R.string.buy_now);
                            mTvStartCourse.setEnabled(true);
                        } else {
                            mTvStartCourse.setText("已下架");
                            mTvStartCourse.setEnabled(false);
                        }

                    }
                    if (mIsRefreshComments) {
                        refresh();
                    }
                } else {
                    // A null body is treated the same as a network failure.
                    mSrComment.showError();
                }
            }

            @Override
            public void onResponseError(boolean isTimeout, int errorCode, String errorMsg) {
                mSrComment.showError();
            }

            @Override
            public void onRequestFail(int failCode) {
                mSrComment.showError();
            }
        });
    }

    // 获取课程评论列表
    private void fetchCommentData() {
        // Requests one page of mPageSize (10) comments for mLessonId at the current mPage.
        NetInterface.getInstance().getOriginalCommentList(mLessonId, mPage, mPageSize, new NetCallback.ICommonCallback<FZPageDate<OriginalCourseComment>, FZPageDate<OriginalCourseComment>>() {
            @Override
            public void onResponseError(boolean isTimeout, int errorCode, String errorMsg) {
                onFetchFailed();
            }

            @Override
            public void onRequestFail(int failCode) {
                onFetchFailed();
            }

            @Override
            public void onSuccess(FZPageDate<OriginalCourseComment> date) {
                if (date != null) {
                    // Each page is appended, so the list grows page by page.
                    mCourseComments.addAll(date.data);
                    // Load-more stays enabled while the current page differs from the page count.
                    // For example, pages=3 and page=1 gives true, and page 3 gives false.
                    mSrComment.showList(date.pages != date.page);
                }
            }
        });
    }

    // A failed load-more steps the page back and keeps the list, so the next load-more asks for
    // the same page; a failed first page shows the list with load-more off.
    private void onFetchFailed() {
        boolean isLoadMore = mPage > 1;
        if (isLoadMore) {
            mPage--;
        }
        mSrComment.showList(isLoadMore);
    }

    // 开始上课
    private void startCourse() {
        // Drops the previous call control and listener so repeated taps do not leave two listeners
        // reacting to downloads.
        if (null != mBeginCallingControl) {
            mBeginCallingControl.activityFinished();
        }
        if (null != mDownLoadListener) {
            DownLoadControl.getInstance().unRegisterDownLoadCallback(mDownLoadListener);
        }
        // The dialog is dismissed only by the listener's failure callbacks or by unzip success.
        showWaittingDialog();
        mBeginCallingControl = new BeginCallingControl(mActivity,
                mOriginalCourseInfo.tch_id,
                mOriginalCourseInfo.nickname,
                mOriginalCourseInfo.avatar,
                CyvabexLoginControl.getQlCyvabexAccount(mOriginalCourseInfo.tch_id, mOriginalCourseInfo.uc_id));
        mBeginCallingControl.setTeacherDetailItem(null);
        mBeginCallingControl.setLessonId(mOriginalCourseInfo.id);
        LessonDetail lessonDetail = new LessonDetail();
        lessonDetail.file = mOriginalCourseInfo.file_path;
        // The course id must be a numeric string, since parseInt throws NumberFormatException
        // otherwise.
        lessonDetail.lid = Integer.parseInt(mOriginalCourseInfo.id);
        // Every UI change in these callbacks is posted through runOnUiThread.
        mDownLoadListener = new IDownLoadListener() {
            @Override
            public void onSuccess(String url, int statusCode, File responseEntity) {

            }

            @Override
            public void onFailure(String url, int statusCode, final HttpException error, final String errorMsg) {
                if (null != error) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String errorInfo = error.getMessage();
                            // An ENOSPC (no space left on device) message is replaced by a
                            // localized out-of-space text; any other message is shown as is.
                            if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("ENOSPC")) {
                                errorInfo = getString(R.string.download_fail_no_space);
                            }
                            ToastUtils.show(mActivity, errorInfo);
                        }
                    });
                }
                // The dialog is dismissed on every download failure, even when error is null and
                // no toast appears.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaittingDialog();
                    }
                });
            }

            @Override
            public void onLoading(String url, long total, long current, boolean isUploading) {
            }

            @Override
            public void upZipFialed(String zipPath, int lessonId, final File errorFile, final String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unzip failures get the same ENOSPC handling, using the zip-specific
                        // text.
                        if (!TextUtils.isEmpty(error) && error.contains("ENOSPC")) {
                            ToastUtils.show(mActivity, getString(R.string.zip_fail_no_space));
                        } else {
                            ToastUtils.show(mActivity, error);
                        }
                        cancelWaittingDialog();
                    }
                });
            }

            //解压缩成功后回调的方法
            @Override
            public void upZipSuccess(String zipPath, final int lessonId, final String zipChildPath) {
                // DownLoadControl is a shared singleton, so unzip results for other lessons are
                // ignored here.
                if (lessonId != lessonDetail.lid) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The lesson title fills the four text slots, and the unzipped folder path
                        // is passed in as zipChildPath.
                        CallCourse callCourse = new CallCourse(lessonId, mOriginalCourseInfo.title, mOriginalCourseInfo.title, mOriginalCourseInfo.title,
                                mOriginalCourseInfo.title, "", zipChildPath, 20);
                        callCourse.setDownloadUrl(mOriginalCourseInfo.file_path);

                        callCourse.isOriginalCourse = true;
                        mBeginCallingControl.setCallCourse(callCourse);
                        // Hands the prepared course to the call control and starts the call from
                        // there.
                        mBeginCallingControl.handleChatBtnOnClik();
                        cancelWaittingDialog();
                    }
                });
            }
        };
        // The listener is registered before the download request is issued.
        DownLoadControl.getInstance().registerDownLoadCallback(mDownLoadListener);
        DownLoadControl.getInstance().downLoadCourseFile(lessonDetail);
    }

    // 购买课程
    private void buyCourse() {
        // Opens the purchase screen with request code 1; onActivityResult reacts to RESULT_OK
        // without checking that code.
        startActivityForResult(CourseBuyActivity.createIntent(
                mActivity
                , mOriginalCourseInfo.title
                , 0
                , "" + mOriginalCourseInfo.price                    // 课程价格
                , mLessonId
                , mOriginalCourseInfo.days,                         // 课程有效时间
                mOriginalCourseInfo.vip_price),
                1);
    }

    // 分享课程
    private void share() {
        if (null != mOriginalCourseInfo) {
            // The share dialog is built once from the first loaded info and reused after that.
            if (null == mShareControl) {
                mShareControl = new ShareControl(mActivity,
                        mOriginalCourseInfo.share_pic,
                        mOriginalCourseInfo.share_title,
                        mOriginalCourseInfo.share_content,
                        mOriginalCourseInfo.share_url);
            }
            mShareControl.showShareDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                mActivity.finish();
                break;
            case R.id.img_share:
                share();
                break;
            case R.id.tv_start_course:
                // Taps before the course info arrives are ignored.
                if (null != mOriginalCourseInfo) {
                    if (mOriginalCourseInfo.hasBought()) {
                        startCourse();
                    } else {
                        buyCourse();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful purchase the refresh spinner is shown and the info is refetched, so
        // hasBought switches the button to starting the class. The comment list is not reloaded.
        if (resultCode == Activity.RESULT_OK) {
            FunChatApplication.getInstance().showToast("课程购买成功!");
            mSrComment.getXSwipeRefreshLayout().setRefreshing(true);
            mIsRefreshComments = false;
            fetchCourseInfo();
        }
    }
}
