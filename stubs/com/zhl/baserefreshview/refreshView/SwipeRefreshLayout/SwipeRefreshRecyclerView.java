// Stand-in for com.zhl.baserefreshview.refreshView.SwipeRefreshLayout.SwipeRefreshRecyclerView, an
// outside library no registry serves. Written from the app's callers: a pull-to-refresh list that
// loads more at its end and shows a place holder while loading, empty or failed.
package com.zhl.baserefreshview.refreshView.SwipeRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhl.baserefreshview.IPlaceHolderView;
import com.zhl.baserefreshview.MoreViewHolder;
import com.zhl.baserefreshview.refreshView.base.RefreshListener;
import com.zhl.commonadapter.CommonRecyclerAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with an optional place holder laid over it and an
 * optional load-more footer. Callers change the adapter's list and then call one of the show
 * methods, which also redraws the list.
 */
public class SwipeRefreshRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private IPlaceHolderView mPlaceHolderView;
    private MoreViewHolder mMoreViewHolder;
    private CommonRecyclerAdapter mAdapter;
    private RefreshListener mRefreshListener;
    private boolean mHasMore;
    /** True from a refresh or load-more request until a show method reports its answer. */
    private boolean mLoading;

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                mLoading = true;
                mRefreshListener.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    public SwipeRefreshLayout getXSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /** Must come before setAdapter, which adds it as the last footer. */
    public void setMoreViewHolder(MoreViewHolder moreViewHolder) {
        mMoreViewHolder = moreViewHolder;
    }

    public void setPlaceHolderView(IPlaceHolderView placeHolderView) {
        if (mPlaceHolderView != null) {
            removeView(mPlaceHolderView.getView());
        }
        mPlaceHolderView = placeHolderView;
        addView(placeHolderView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** In a grid, header and footer rows (where getItem gives null) take a whole line. */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter != null && mAdapter.getItem(position) == null ? grid.getSpanCount() : 1;
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(CommonRecyclerAdapter adapter) {
        mAdapter = adapter;
        if (mMoreViewHolder != null) {
            adapter.addFooter(mMoreViewHolder);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * With rows already shown, a reload keeps them and spins the refresh circle; otherwise the
     * place holder shows loading instead of the list.
     */
    public void showLoading() {
        mLoading = true;
        if (mPlaceHolderView == null || hasContent()) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSwipeRefreshLayout.setVisibility(GONE);
            mPlaceHolderView.showLoading();
        }
    }

    /** Shows the list as the adapter's list now holds it; hasMore allows the next load-more. */
    public void showList(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setVisibility(VISIBLE);
        if (mPlaceHolderView != null) {
            mPlaceHolderView.showNothing();
        }
        if (mMoreViewHolder != null) {
            if (hasMore) {
                mMoreViewHolder.hide();
            } else {
                mMoreViewHolder.showNoMore();
            }
        }
        notifyAdapter();
    }

    /** Replaces the list with the place holder's empty state, whatever rows were shown. */
    public void showEmpty() {
        showPlaceHolder(false);
    }

    /** Replaces the list with the place holder's error state, whatever rows were shown. */
    public void showError() {
        showPlaceHolder(true);
    }

    private void showPlaceHolder(boolean isError) {
        mLoading = false;
        mHasMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mPlaceHolderView == null) {
            // Nothing to show instead: the list stays, and a load-more footer shows the failure.
            if (mMoreViewHolder != null) {
                if (isError) {
                    mMoreViewHolder.showError();
                } else {
                    mMoreViewHolder.hide();
                }
            }
        } else {
            mSwipeRefreshLayout.setVisibility(GONE);
            if (isError) {
                mPlaceHolderView.showError();
            } else {
                mPlaceHolderView.showEmpty();
            }
        }
        notifyAdapter();
    }

    private void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Rows other than footers, so a header alone counts as content. */
    private boolean hasContent() {
        return mAdapter != null && mAdapter.getItemCount() - mAdapter.getFooterSize() > 0;
    }

    private void loadMoreIfAtEnd() {
        if (mLoading || !mHasMore || mRefreshListener == null || mAdapter == null) {
            return;
        }
        if (getLastVisiblePosition() < mAdapter.getItemCount() - 1) {
            return;
        }
        mLoading = true;
        if (mMoreViewHolder != null) {
            mMoreViewHolder.showLoading();
        }
        mRefreshListener.onLoadMore();
    }

    private int getLastVisiblePosition() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
