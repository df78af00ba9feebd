/*
 * Shows a paged, pull-to-refresh list of original courses, either for a section and category or
 * for one teacher, depending on which newInstance built it. Loading is lazy:
 * lazyFetchDataIfPrepared starts the first request only once the view exists, the page is visible
 * and no fetch has run since the view was created. refresh and loadMore move mPage and call
 * fetchDate. Its callback clears the list on page 1, appends results and tells the refresh view
 * whether more pages remain, while failures step the page back. Tapping a row opens the course
 * detail screen.
 */
package com.elberel.funchat.tabmicrocourse;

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
import com.elberel.funchat.base.view.LoadMoreViewHolder;
import com.elberel.funchat.base.view.PlaceHolderView;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.zhl.baserefreshview.refreshView.SwipeRefreshLayout.SwipeRefreshRecyclerView;
import com.zhl.baserefreshview.refreshView.base.RefreshListener;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.service.net.FZPageDate;

public class OriginalCourseListFragment extends BaseFragment {

    private SwipeRefreshRecyclerView mSrCourse;
    private List<FZOrgCourse> mOriginalCourses = new ArrayList<>();

    private String mCategoryId;
    private String mSectionId;

    /**
     * The 1-based page of the latest request; refresh resets it and loadMore advances it before
     * fetching.
     */
    private int mPage = 1;
    private int mPageSize = 10;

    /**
     * Set as soon as any request starts and cleared only in onDestroyView, so the lazy first load
     * runs once per created view.
     */
    private boolean mIsFetchData;
    private boolean mIsViewCreated;

    private String mTeacherId;

    private boolean mIsHideTeacher;

    /**
     * Builds the section-and-category list; the teacher id stays unset, which makes fetchDate use
     * the general list request.
     */
    public static OriginalCourseListFragment newInstance(String categoryId, String sectionId) {
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("section_id", sectionId);

        OriginalCourseListFragment originalCourseListFragment = new OriginalCourseListFragment();
        originalCourseListFragment.setArguments(args);
        return originalCourseListFragment;
    }

    /**
     * Builds the teacher's list; isHide is passed on to the course detail screen opened from a
     * row.
     */
    public static OriginalCourseListFragment newInstance(String teacherId, boolean isHide) {
        Bundle args = new Bundle();
        args.putString("teacher_id", teacherId);
        args.putBoolean("is_hide", isHide);

        OriginalCourseListFragment courseListFragment = new OriginalCourseListFragment();
        courseListFragment.setArguments(args);
        return courseListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swiprefresh_recyclerview, container,
                false);
        mSrCourse = (SwipeRefreshRecyclerView) view.findViewById(R.id.swipe_refresh_layout);
        mSrCourse.getXSwipeRefreshLayout().setColorSchemeResources(R.color.blue_normal);
        mSrCourse.setMoreViewHolder(new LoadMoreViewHolder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));
        PlaceHolderView placeHolderView = new PlaceHolderView(mActivity);
        placeHolderView.setEmptyText(mActivity.getString(R.string.empty_original_course));
        placeHolderView.setImgEmptyResId(R.drawable.no_course);
        mSrCourse.setPlaceHolderView(placeHolderView);
        mSrCourse.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        final CommonRecyclerAdapter<FZOrgCourse> adapter = new CommonRecyclerAdapter<FZOrgCourse>
                (mOriginalCourses) {
            @Override
            public BaseViewHolder<FZOrgCourse> createViewHolder(int viewType) {
                return new OriginalCourseVH();
            }
        };
        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                FZOrgCourse fzOrgCourse = adapter.getItem(i);
                // The numeric id goes to the detail screen as a string, together with the
                // hide-teacher flag.
                startActivity(AptIntent.create(IntentCreator.class).originalCourseInfoActivity(mActivity, ""+fzOrgCourse.id, mIsHideTeacher));
            }
        });
        mSrCourse.setLayoutManager(new LinearLayoutManager(mActivity));
        mSrCourse.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marked before the arguments are read so the lazy fetch below passes its view check.
        mIsViewCreated = true;

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys become empty strings, so each newInstance path leaves the other path's
            // fields empty rather than null.
            mCategoryId = arguments.getString("category_id", "");
            mSectionId = arguments.getString("section_id", "");
            mTeacherId = arguments.getString("teacher_id", "");
            mIsHideTeacher = arguments.getBoolean("is_hide", false);

            // Without arguments nothing is fetched here, though a later visible hint still can be,
            // since the view now exists.
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets the next created view load again once it is visible.
        mIsViewCreated = false;
        mIsFetchData = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the view check in lazyFetchDataIfPrepared stops this call from
        // fetching.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    private void refresh() {
        mPage = 1;
        fetchDate();
    }

    private void loadMore() {
        mPage++;
        fetchDate();
    }

    private void lazyFetchDataIfPrepared() {
        if (getUserVisibleHint() && !mIsFetchData && mIsViewCreated) {
            mSrCourse.showLoading();
            fetchDate();
        }
    }

    /**
     * With mPage at 3, a failure sets it back to 2 and shows the existing rows with loading more
     * still allowed. On page 1 the empty view is shown instead.
     */
    private void onFetchFailed() {
        if (mPage > 1) {
            mPage--;
            mSrCourse.showList(true);
        } else {
            mSrCourse.showEmpty();
        }
    }

    private void fetchDate() {
        mIsFetchData = true;
        NetCallback.ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>> callback = new NetCallback
                .ICommonCallback<FZPageDate<FZOrgCourse>, FZPageDate<FZOrgCourse>>() {

            @Override
            public void onSuccess(FZPageDate<FZOrgCourse> data) {
                // Page 1 replaces the list, so a refresh drops the old rows before the new ones
                // are added.
                if (mPage == 1) {
                    mOriginalCourses.clear();
                }

                // More pages remain while the reported page differs from the page count: page 2 of
                // 5 keeps loading more on, and page 5 of 5 turns it off.
                if (data != null && !data.data.isEmpty()) {
                    List<FZOrgCourse> courseList = data.data;
                    mOriginalCourses.addAll(courseList);
                    mSrCourse.showList(data.pages != data.page);
                } else {
                    // An empty page after earlier rows keeps those rows and stops loading more;
                    // with no rows at all, the empty view is shown.
                    if (mOriginalCourses.isEmpty()) {
                        mSrCourse.showEmpty();
                    } else {
                        mSrCourse.showList(false);
                    }
                }
            }

            @Override
            public void onResponseError(boolean isRobOrder, int errCode, String errMsg) {
                // A failed load-more steps the page back and keeps the list, so the next load-more
                // asks for the same page. A failed refresh shows the empty view.
                onFetchFailed();
            }

            @Override
            public void onRequestFail(int errCode) {
                onFetchFailed();
            }
        };
        // An empty teacher id selects the section and category request; otherwise the teacher's
        // own list is fetched. Both use the current page and a page size of 10.
        if (TextUtils.isEmpty(mTeacherId)) {
            NetInterface.getInstance().getOriginalCourseList(mSectionId, mCategoryId, mPage, mPageSize, callback);
        } else {
            NetInterface.getInstance().getTeacherOriginalCourseList(mTeacherId, mPage, mPageSize, callback);
        }
    }
}
