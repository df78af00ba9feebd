/*
 * Shows a paged list of the people who bought the lesson identified by mLessonId. onCreate builds
 * the list view and an adapter over mCourseBuyers, then fetchData requests page mPage, and each
 * reply appends its rows to that same list. Reaching the end of the list calls loadMore, which
 * moves to the next page before fetching. Pull-to-refresh is turned off, so pages only build up.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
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

import refactor.service.net.FZPageDate;

public class OriginalCourseBuyerActivity extends BaseFragmentActivity {

    /**
     * Package-private so that OriginalCourseBuyerActivity_Binder can fill it from the "lesson_id"
     * extra. It stays null when that extra is absent.
     */
    String mLessonId;

    /**
     * The adapter is built over this same list, so fetchData appends to it in place rather than
     * replacing it.
     */
    private List<OriginalCourseBuyer> mCourseBuyers = new ArrayList<>();
    /**
     * 1-based page number. loadMore raises it, and onFetchFailed lowers it again after a failed
     * load-more.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private SwipeRefreshRecyclerView mSrBuyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);

        // Runs before fetchData, so mLessonId is already set when the first request goes out.
        AptIntent.bind(this);

        TextView tvTitle = (TextView) findViewById(R.id.base_center_title);
        mSrBuyer = (SwipeRefreshRecyclerView) findViewById(R.id.sr_courseware);

        findViewById(R.id.base_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(R.string.bought_person);

        CommonRecyclerAdapter<OriginalCourseBuyer> myRecordAdapter = new CommonRecyclerAdapter<OriginalCourseBuyer>(mCourseBuyers) {

            @Override
            public BaseViewHolder<OriginalCourseBuyer> createViewHolder(int viewType) {
                return new OriginalCourseBuyerVH();
            }
        };


        mSrBuyer.setMoreViewHolder(new LoadMoreViewHolder(null));
        mSrBuyer.setPlaceHolderView(new PlaceHolderView(mActivity));
        mSrBuyer.setRefreshEnable(false);
        mSrBuyer.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mSrBuyer.setLayoutManager(new LinearLayoutManager(mActivity));
        mSrBuyer.setAdapter(myRecordAdapter);

        // The loading state stays until the first reply reaches showList.
        mSrBuyer.showLoading();

        fetchData();
    }

    private void fetchData() {

        NetInterface.getInstance().getOriginalBuyerList(mLessonId, mPage, mPageSize, new NetCallback.ICommonCallback<FZPageDate<OriginalCourseBuyer>, FZPageDate<OriginalCourseBuyer>>() {

            @Override
            public void onSuccess(FZPageDate<OriginalCourseBuyer> result) {
                if (result != null) {
                    mCourseBuyers.addAll(result.data);
                    // Load-more stays enabled until the returned page equals the page count. For
                    // example, page 2 of 3 passes true and page 3 of 3 passes false.
                    mSrBuyer.showList(!(result.pages == result.page));
                }
            }

            @Override
            public void onResponseError(boolean isServerError, int errorCode, String message) {
                onFetchFailed();
            }

            @Override
            public void onRequestFail(int code) {
                onFetchFailed();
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
        mSrBuyer.showList(isLoadMore);
    }

    private void loadMore() {
        // Advances first so that fetchData asks for the next page.
        mPage++;
        fetchData();
    }

}
