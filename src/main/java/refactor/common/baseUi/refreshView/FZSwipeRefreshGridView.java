/*
 * Grid form of the pull-to-refresh view. init inflates a layout holding a SwipeRefreshLayout and a
 * header/footer grid, wires the pull gesture to onRefresh and the scroll listener to onLoadMore,
 * and adds the load-more footer. The scroll listener reads and sets the loading flags inherited
 * from FZBaseSwipeRefreshView. It then passes every scroll event on to any outer listener set with
 * setOnScrollListener.
 */
package refactor.common.baseUi.refreshView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZEmptyView;
import refactor.common.baseUi.FZLoadMoreView;
import refactor.common.baseUi.widget.FZGridViewWithHeadFoot;

public class FZSwipeRefreshGridView extends FZBaseSwipeRefreshView implements FZIRefreshGridView {

    private FZGridViewWithHeadFoot mGridView;

    public FZSwipeRefreshGridView(Context context) {
        super(context);
    }

    public FZSwipeRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FZSwipeRefreshGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        isInEditMode();

        inflate(getContext(), R.layout.fz_view_swipe_refresh_grid, this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mGridView = (FZGridViewWithHeadFoot) findViewById(R.id.grid_view);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the callback, so isRefresh already returns true while onRefresh runs.
                mIsRefresh = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.c1);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load-more needs an idle scroll with the last adapter position visible. For
                // example, a count of 21 with last visible position 20 passes, but last visible
                // position 19 does not.
                if(!mIsLoading && mIsHasMore &&
                        view.getCount() == view.getLastVisiblePosition() + 1 && scrollState == SCROLL_STATE_IDLE) {
                    // Set even when no listener exists, so no further load-more starts until a
                    // show method clears it.
                    mIsLoading = true;
                    mIsRefresh = false;

                    if(mRefreshListener != null) {
                        mLoadMoreView.showLoading();
                        mRefreshListener.onLoadMore();
                    }

                } else if(mIsHasMore == false){

                    // While no pages remain, each scroll-state change updates the footer's no-more
                    // state again.
                    showNoMore();

                }

                // The outer listener gets the event after the load-more check, whatever that check
                // decided.
                if(mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if(mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        mEmptyView = new FZEmptyView(getContext());
        mEmptyView.attach(this);

        mLoadMoreView = new FZLoadMoreView(getContext());
        // Added as non-selectable with no data, so the footer cannot be picked as a grid item.
        mGridView.addFooterView(mLoadMoreView.getView(), null, false);

    }


    @Override
    public FZGridViewWithHeadFoot getGridView() {
        return mGridView;
    }

    @Override
    protected void showNoMore() {
        // At position 0 the top row is still showing. Once the first visible position is 3, say,
        // the no-more text shows instead.
        if(mGridView.getFirstVisiblePosition() <= 0) { // 如果屏幕没填满，则先隐藏
            mLoadMoreView.hide();
        }else {
            mLoadMoreView.showNoMore();
        }
    }

    @Override
    public void setLoadMoreEnable(boolean isEnable) {
        // Only removes the footer; passing true does not add it back.
        if(!isEnable) {
            mGridView.removeFooterView(mLoadMoreView.getView());
        }
    }

    @Override
    public void setLoadMoreView(FZILoadMoreView loadMoreView) {
        // The old footer comes off before the new one goes on, so the grid keeps a single
        // load-more footer.
        mGridView.removeFooterView(mLoadMoreView.getView());

        this.mLoadMoreView = loadMoreView;
        mGridView.addFooterView(mLoadMoreView.getView(), null, false);
    }

}
