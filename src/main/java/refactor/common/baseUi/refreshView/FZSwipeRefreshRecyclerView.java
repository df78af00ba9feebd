/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and swaps it with an empty view that shows loading,
 * empty or error states. A pull gesture calls onRefresh, which flags a load and forwards to the
 * listener. Reaching the last item after an upward drag, while more data exists, fires onLoadMore
 * and puts the footer in its loading state. Callers finish each load with showList, showEmpty or
 * showError, which clear mIsLoading so the next load can start. setLayoutManager installs the
 * touch and scroll listeners that load-more needs, and setLoadMoreEnable and setMoreViewHolder
 * must come before setAdapter so the footer added is the one later shown and hidden.
 */
package refactor.common.baseUi.refreshView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elberel.funchat.R;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.common.baseUi.FZEmptyView;
import refactor.common.baseUi.FZMoreViewHolder;
import refactor.common.baseUi.FZMoreViewVerticalVH;

/**
 * 带SwipeRefreshLayout的RecyclerView; 提供加载,加载更多,空数据,加载失败的视图
 */
public class FZSwipeRefreshRecyclerView extends RelativeLayout implements FZIRefreshRecyclerView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FZIEmptyView mEmptyView;
    /**
     * Footer added to the adapter in setAdapter; showLoading, hide and showNoMore calls always go
     * to whichever holder this field holds now.
     */
    private FZMoreViewHolder mMoreViewHolder;
    private CommonRecyclerAdapter mAdapter;

    /**
     * Read once in setAdapter to decide on the footer, and again on every scroll-state change to
     * allow or block onLoadMore.
     */
    private boolean mIsLoadMoreEnable = true;

    private FZRefreshListener mRefreshListener;
    /**
     * True while a pull-to-refresh load runs and false once a load-more starts, so isRefresh lets
     * callers tell a fresh first page from an appended one; showList does not reset it.
     */
    private boolean mIsRefresh;
    private boolean mIsUpPull;
    /**
     * Taken from the last showList call and false until then, so load-more cannot fire before the
     * first page has been shown with hasMore true.
     */
    private boolean mIsHasMore;
    private boolean mIsLoading;
    /**
     * Y of the first ACTION_MOVE of the current gesture; 0 means none recorded yet.
     */
    private float mDownY;
    private static final int DELAY = 10;

    public FZSwipeRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public FZSwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FZSwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout into this view, and the empty view is attached to this same parent
        // so it can stand in for the hidden swipe layout.
        View v = inflate(getContext(), R.layout.fz_view_swipe_refresh_recycler, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        mMoreViewHolder = new FZMoreViewVerticalVH();

        mEmptyView = new FZEmptyView(getContext());
        mEmptyView.attach(this);
    }

    @Override
    public void setRefreshListener(FZRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        mIsLoadMoreEnable = enable;
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Marks a load as running while refreshing, so load-more stays blocked until showList,
        // showEmpty, showError or setRefreshing(false) clears mIsLoading.
        mIsLoading = refresh;
        mIsRefresh = refresh;
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    @Override
    public FZIEmptyView getEmptyView() {
        return mEmptyView;
    }

    @Override
    public boolean isRefresh() {
        return mIsRefresh;
    }

    @Override
    public void setAdapter(CommonRecyclerAdapter adapter) {
        mAdapter = adapter;
        // The footer is added only here, so enabling load-more after setAdapter never adds one.
        if (mIsLoadMoreEnable) {
            adapter.addFooter(mMoreViewHolder);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public void setMoreViewHolder(FZMoreViewHolder holder) {
        mMoreViewHolder = holder;
    }

    @Override
    public FZMoreViewHolder getMoreViewHolder() {
        return mMoreViewHolder;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Gives the footer a full row, assuming it is the last adapter item; with
                    // spanCount 3 and 10 items plus footer, itemCount is 11, so position 10 gets 3
                    // spans and the rest get 1.
                    if (mAdapter != null && mAdapter.getFooterSize() != 0) {
                        return position == mAdapter.getItemCount() - 1 ? gridLayoutManager.getSpanCount() : 1;
                    } else {
                        return 1;
                    }
                }
            });
        }

        mRecyclerView.setLayoutManager(layoutManager);

        // Returns false so the RecyclerView still receives and scrolls with every event; the
        // listener only watches the drag direction.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (mDownY == 0) {
                            mDownY = event.getY();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Finger down at 800 and up at 300 gives 500 > 0, an upward pull; a plain
                        // tap with no MOVE leaves mDownY at 0 and gives a negative or zero result.
                        mIsUpPull = mDownY - event.getY() > 0;
                        // Reset so the next gesture records its own start point.
                        mDownY = 0;
                        break;
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = getLastPosition();
                // All six must hold: no load running, last drag upward, more data, the last
                // adapter item (the footer, if present) visible, scrolling stopped, load-more
                // enabled; e.g. itemCount 21 needs last visible position 20.
                if (!mIsLoading && mIsUpPull && mIsHasMore && mAdapter.getItemCount() == lastPosition + 1 && newState == RecyclerView.SCROLL_STATE_IDLE && mIsLoadMoreEnable) {
                    mIsLoading = true;
                    mIsRefresh = false;
                    // The footer switches to loading only when a listener exists to answer it.
                    if (mRefreshListener != null) {
                        mMoreViewHolder.showLoading();
                        mRefreshListener.onLoadMore();
                    }
                } else {
                    // Any other scroll-state change while no more data exists refreshes the
                    // footer's no-more state.
                    if (!mIsHasMore) {
                        showNoMore();
                    }
                }
            }
        });
    }

    @Override
    public void setEmptyView(FZIEmptyView emptyView) {
        // Takes the current empty view out of this layout before attaching the replacement, so the
        // two are never shown together.
        removeView(mEmptyView.getView());
        mEmptyView = emptyView;
        mEmptyView.attach(this);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void showList(boolean hasMore) {
        mSwipeRefreshLayout.setVisibility(VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        mIsLoading = false;
        mIsHasMore = hasMore;
        mEmptyView.showNothing();
        // The footer is hidden first, then showNoMore may show it again when the list is scrolled
        // past its first item.
        mMoreViewHolder.hide();
        if (!hasMore) {
            showNoMore();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // Runs later on the UI thread; mIsLoading stays true until then, so load-more stays
        // blocked until the empty view is actually shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setVisibility(GONE);
                mEmptyView.showEmpty();
            }
        });
    }

    @Override
    public void showError() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setVisibility(GONE);
                mEmptyView.showError();
            }
        });
    }

    @Override
    public void showLoading() {
        // Set before posting so a showList arriving before the runnable clears it and the loading
        // view is skipped.
        mIsLoading = true;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // An answer shown before this runs (quicker than the first frame) keeps its list.
                if (!mIsLoading) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setVisibility(GONE);
                mEmptyView.showLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        // With no listener the gesture sets no flags and nothing is loaded.
        if (mRefreshListener != null) {
            mIsLoading = true;
            mIsRefresh = true;
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Smallest first-visible position; GridLayoutManager takes the linear branch, and any other
     * manager yields 0. Staggered spans [4, 2, 3] give 2.
     */
    private int getFirstPosition() {
        int firstPosition = 0;

        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) manager;
            int spanCount = sglm.getSpanCount();
            int[] positions = new int[spanCount];
            sglm.findFirstVisibleItemPositions(positions);
            int minPosition = positions[0];
            for (int i = 0; i < spanCount; i++) {
                if (minPosition > positions[i]) {
                    minPosition = positions[i];
                }
            }
            firstPosition = minPosition;
        }

        return firstPosition;
    }

    /**
     * Largest last-visible position over all spans; staggered spans [9, 11, 10] give 11, and
     * managers not handled yield 0.
     */
    private int getLastPosition() {
        int lastPosition = 0;

        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) manager;
            int spanCount = sglm.getSpanCount();
            int[] positions = new int[spanCount];
            sglm.findLastVisibleItemPositions(positions);
            int maxPosition = positions[0];
            for (int i = 0; i < spanCount; i++) {
                if (maxPosition < positions[i]) {
                    maxPosition = positions[i];
                }
            }
            lastPosition = maxPosition;
        }

        return lastPosition;
    }

    /**
     * When the first item is in view (position 0, or -1 when nothing is laid out), the footer is
     * hidden; otherwise it shows its no-more state.
     */
    private void showNoMore() {
        int firstPosition = getFirstPosition();
        if (firstPosition <= 0) {
            mMoreViewHolder.hide();
        } else {
            mMoreViewHolder.showNoMore();
        }
    }
}
