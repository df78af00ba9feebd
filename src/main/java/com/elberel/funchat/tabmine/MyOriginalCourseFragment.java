/*
 * Shows the user's original courses in a paged pull-to-refresh list and starts a course call from
 * a row. The adapter and the network callback share mCourseList: refresh resets mPage to 1 and
 * getData clears the list when page 1 answers, while loadMore increments mPage and appends.
 * Starting a course builds a BeginCallingControl, registers a download listener with the
 * DownLoadControl singleton and requests the course file. Once the matching lesson unzips, the
 * listener hands a CallCourse to the control to begin the call. onDestroyView releases the last
 * control and listener.
 */
package com.elberel.funchat.tabmine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aptintent.lib.AptIntent;

import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.tabmicrocourse.DownLoadControl;
import com.elberel.funchat.tabmicrocourse.IDownLoadListener;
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

public class MyOriginalCourseFragment extends BaseFragment {

    private SwipeRefreshRecyclerView         mSrMyCourse;
    private List<MyOriginalCourse>           mCourseList = new ArrayList<>();
    /**
     * Pages are 1-based; mPage holds the page most recently requested.
     */
    private int                              mPage       = 1;
    private int                              mPageSize   = 10;
    private Activity                         mActivity;
    private BeginCallingControl              mBeginCallingControl;
    private IDownLoadListener                mDownLoadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swiprefresh_recyclerview, container, false);
        mSrMyCourse = (SwipeRefreshRecyclerView) view.findViewById(R.id.swipe_refresh_layout);
        mSrMyCourse.getXSwipeRefreshLayout().setColorSchemeResources(R.color.blue_normal);
        mSrMyCourse.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // The adapter holds the same list object that the fetch callback mutates, so rows added in
        // getData need no copying into the adapter.
        final CommonRecyclerAdapter adapter = new CommonRecyclerAdapter<MyOriginalCourse>(mCourseList) {
            @Override
            public BaseViewHolder<MyOriginalCourse> createViewHolder(int type) {
                MyOriginalCourseVH item = new MyOriginalCourseVH();
                // Each holder's start button routes to startCourse with that row's course.
                item.setStartCourseListener(new MyOriginalCourseVH.OnStartCourseListener() {
                    @Override
                    public void onStartCourse(MyOriginalCourse course) {
                        startCourse(course);
                    }
                });
                return item;
            }
        };

        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyOriginalCourse item = (MyOriginalCourse) adapter.getItem(position);
                // A row tap, unlike the start button, opens the course info screen for the row's
                // lesson_id.
                startActivity(AptIntent.create(IntentCreator.class).originalCourseInfoActivity(mActivity, item.lesson_id));
            }
        });

        mSrMyCourse.setLayoutManager(new LinearLayoutManager(mActivity));
        mSrMyCourse.setAdapter(adapter);
        adapter.addFooter(new LookMoreCourseVH());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load shows the loading state and fetches page 1 as a refresh.
        mSrMyCourse.showLoading();
        refresh();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the most recent control and listener, because startCourse already released
        // the earlier ones.
        if (mBeginCallingControl != null) {
            mBeginCallingControl.activityFinished();
        }
        DownLoadControl.getInstance().unRegisterDownLoadCallback(mDownLoadListener);
    }

    private void refresh() {
        mPage = 1;
        getData();
    }

    private void loadMore() {
        mPage++;
        getData();
    }

    private void getData() {

        NetInterface.getInstance().getMyOriginalCourseList(mPage, mPageSize, new NetCallback.ICommonCallback<FZPageDate<MyOriginalCourse>,
                FZPageDate<MyOriginalCourse>>() {
            @Override
            public void onSuccess(FZPageDate<MyOriginalCourse> courses) {
                // The list is cleared only once page 1 answers, so old rows stay visible during a
                // refresh; an empty page 1 still leaves the list cleared.
                if (mPage == 1) {
                    mCourseList.clear();
                }
                if (courses != null && !courses.data.isEmpty()) {
                    mCourseList.addAll(courses.data);
                    // Load-more stays on until the returned page equals the page count: with pages
                    // 3, page 2 keeps it on and page 3 turns it off.
                    mSrMyCourse.showList(courses.pages == courses.page ? false : true);
                } else {
                    // A null or empty page turns load-more off without changing mPage.
                    mSrMyCourse.showList(false);
                }
            }

            @Override
            public void onResponseError(boolean refresh, int errCode, String msg) {
                onFetchFailed();
            }

            @Override
            public void onRequestFail(int http_code) {
                onFetchFailed();
            }
        });
    }

    // A failed load-more steps the page back and keeps the list, so the next load-more asks for
    // the same page; a failed first page shows the list with load-more off.
    private void onFetchFailed() {
        boolean isLoadMore = mPage > 1;
        if (isLoadMore) {
            // Example: a failed request for page 3 sets mPage back to 2, so the next loadMore asks
            // for page 3 again.
            mPage--;
        }
        mSrMyCourse.showList(isLoadMore);
    }

    private void startCourse(final MyOriginalCourse course) {

        // The waiting dialog stays up until the failure or unzip-success callback closes it.
        showWaittingDialog();
        // Each start releases and replaces the previous control and listener fields.
        if (mBeginCallingControl != null) {
            mBeginCallingControl.activityFinished();
        }
        if (mDownLoadListener != null) {
            DownLoadControl.getInstance().unRegisterDownLoadCallback(mDownLoadListener);
        }
        // The teacher account comes from CyvabexLoginControl, built from the course's tch_id and
        // tch_ucid.
        mBeginCallingControl = new BeginCallingControl(mActivity, course.tch_id, course.nickname, course.avatar,
                CyvabexLoginControl.getQlCyvabexAccount(course.tch_id, course.tch_ucid));
        mBeginCallingControl.setTeacherDetailItem(null);
        mBeginCallingControl.setLessonId(course.lesson_id);

        // lesson_id must parse as a decimal int, or parseInt throws before any download listener
        // is registered.
        final LessonDetail lessonDetail = new LessonDetail();
        lessonDetail.file = course.file_path;
        lessonDetail.lid = Integer.parseInt(course.lesson_id);

        // Only the failure and unzip callbacks act. Progress and download success are ignored
        // here, since the call waits for the unzipped files.
        mDownLoadListener = new IDownLoadListener() {
            @Override
            public void onLoading(String url, long loaded, long total, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String url, int lid, File file) {
            }

            @Override
            public void onFailure(String url, int errCode, final HttpException e, String msg) {

                // A failure without an exception shows no toast but still closes the dialog.
                if (e != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String showString = e.getMessage();
                            // Messages containing ENOSPC are replaced with the out-of-space
                            // string; other messages are shown as they are.
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                                showString = getString(R.string.download_fail_no_space);
                            }
                            ToastUtils.show(mActivity, showString);

                        }
                    });
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaittingDialog();
                    }
                });

            }

            @Override
            public void upZipSuccess(String url, final int lid, final String outputPath) {
                // Unzip results whose lid differs from this request's lesson are ignored, and the
                // dialog stays open.
                if (lid != lessonDetail.lid) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The course title is passed for all four text arguments, together with
                        // the unzip output path.
                        CallCourse mCallCourse = new CallCourse(lid, course.title, course.title, course.title, course.title, "", outputPath, 20);
                        mCallCourse.setDownloadUrl(course.file_path);
                        // Marks the course as original and keeps its download URL before the
                        // control starts the call with it.
                        mCallCourse.isOriginalCourse = true;
                        mBeginCallingControl.setCallCourse(mCallCourse);
                        mBeginCallingControl.handleChatBtnOnClik();
                        cancelWaittingDialog();
                    }
                });

            }

            @Override
            public void upZipFialed(String url, int lid, File file, final String errStr) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unzip errors get the same ENOSPC check as download errors, but use the
                        // unzip-specific message.
                        if (!TextUtils.isEmpty(errStr) && errStr.contains("ENOSPC")) {
                            ToastUtils.show(mActivity, getString(R.string.zip_fail_no_space));
                        } else {
                            ToastUtils.show(mActivity, errStr);
                        }
                    }
                });
                cancelWaittingDialog();
            }
        };

        DownLoadControl.getInstance().registerDownLoadCallback(mDownLoadListener);
        DownLoadControl.getInstance().downLoadCourseFile(lessonDetail);
    }
}
