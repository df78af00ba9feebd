/*
 * Switches a pull-to-refresh list between list, empty, error and loading screens, and leaves
 * subclasses to build the SwipeRefreshLayout, scroll view, empty view and footer in init. The show
 * methods post their UI work to the SwipeRefreshLayout. The flags shared with the subclass scroll
 * listeners (mIsLoading, mIsHasMore, mIsRefresh) therefore change only when each posted task runs.
 * The exceptions are showLoading and setRefreshing, which set mIsLoading at once.
 */
package refactor.common.baseUi.refreshView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public abstract class FZBaseSwipeRefreshView extends RelativeLayout implements FZIBaseSwipeRefreshView {

    /** 延时时间 */
    private static final int DELAY = 800;

    protected boolean mIsHasMore;
    /**
     * Blocks overlapping loads. It is set by showLoading, by setRefreshing(true) and by a
     * scroll-triggered load-more, and cleared when a show task runs.
     */
    protected boolean mIsLoading;
    protected boolean mIsRefresh;
    /**
     * Set by the first showList and never reset here; after that, showLoading uses the pull
     * spinner instead of the full-page loader.
     */
    protected boolean mIsDateShowed;
    protected FZILoadMoreView mLoadMoreView;
    protected FZRefreshListener mRefreshListener;
    protected FZIEmptyView mEmptyView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected AbsListView.OnScrollListener mOnScrollListener;

    public FZBaseSwipeRefreshView(Context context) {
        super(context);
        init();
    }

    public FZBaseSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FZBaseSwipeRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must assign mSwipeRefreshLayout, mEmptyView and mLoadMoreView, because the other methods use
     * them unchecked. It runs inside the superclass constructor, before subclass field
     * initializers, so any subclass field assigned here must have no initializer or it would be
     * overwritten.
     */
    protected abstract void init();

    protected abstract void showNoMore();

    @Override
    public void setRefreshListener(FZRefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    @Override
    public void setRefreshEnable(boolean isEnable) {
        mSwipeRefreshLayout.setEnabled(isEnable);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
        // Marks a load as running while refreshing, so scroll load-more stays blocked until
        // showList, showEmpty, showError or setRefreshing(false) clears mIsLoading.
        mIsLoading = isRefreshing;
        mIsRefresh = isRefreshing;
    }

    @Override
    public void setLoadMoreEnable(boolean isEnable) {

    }

    @Override
    public void setEmptyView(FZIEmptyView emptyView) {
        // The old empty view's view leaves this layout before the new one attaches, so only one of
        // them is a child at a time.
        removeView(mEmptyView.getView());
        this.mEmptyView = emptyView;
        emptyView.attach(this);
    }

    @Override
    public void setLoadMoreView(FZILoadMoreView loadMoreView) {

    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    @Override
    public FZIEmptyView getEmptyView() {
        return mEmptyView;
    }

    @Override
    public FZILoadMoreView getLoadMoreView() {
        return mLoadMoreView;
    }

    @Override
    public boolean isRefresh() {
        return mIsRefresh;
    }

    @Override
    public void showList(final boolean isHasMore) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsDateShowed = true;
                mSwipeRefreshLayout.setVisibility(VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                mIsHasMore = isHasMore;
                mEmptyView.showNothing();
                mLoadMoreView.hide();

                // The footer was just hidden and changes again only when no pages remain.
                if(!isHasMore) {
                    showNoMore();
                }
            }
        }, DELAY);
    }

    @Override
    public void showEmpty() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // Hiding the list leaves the empty view as the visible content until showList
                // makes the list visible again.
                mSwipeRefreshLayout.setVisibility(GONE);
                mEmptyView.showEmpty();
            }
        }, DELAY);
    }

    @Override
    public void showError() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setVisibility(GONE);
                mEmptyView.showError();
            }
        }, DELAY);
    }


    @Override
    public void showLoading() {
        // Set before the 100 ms post, so a scroll in the meantime cannot start a load-more.
        mIsLoading = true;

        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsDateShowed) {
                    mSwipeRefreshLayout.setRefreshing(true);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(GONE);
                    mEmptyView.showLoading();
                }
            }
        }, 100);

    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.mSwipeRefreshLayout;
    }

}
