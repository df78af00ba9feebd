/*
 * ListView form of the pull-to-refresh view. init inflates a layout holding a SwipeRefreshLayout
 * and a ListView, sends the pull gesture to onRefresh, starts onLoadMore from the scroll listener,
 * and adds the load-more footer. The listener shares the mIsLoading, mIsHasMore and mIsRefresh
 * flags with FZBaseSwipeRefreshView, whose delayed show methods clear them. Every scroll event is
 * also passed on to any outer listener set with setOnScrollListener.
 */
package refactor.common.baseUi.refreshView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZEmptyView;
import refactor.common.baseUi.FZLoadMoreView;

public class FZSwipeRefreshListView extends FZBaseSwipeRefreshView implements FZIRefreshListView {

    private ListView mListView;

    public FZSwipeRefreshListView(Context context) {
        super(context);
    }

    public FZSwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FZSwipeRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        isInEditMode();

        inflate(getContext(), R.layout.fz_view_swipe_refresh_list, this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mListView = (ListView) findViewById(R.id.list_view);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as a pull refresh before the callback, so isRefresh returns true
                // during onRefresh.
                mIsRefresh = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.c1);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // ListView counts its footer. With 20 rows the count is 21, so the check passes
                // once the last visible position reaches 20 and scrolling is idle.
                if(!mIsLoading && mIsHasMore &&
                        view.getCount() == view.getLastVisiblePosition() + 1 && scrollState == SCROLL_STATE_IDLE) {
                    // Set even without a listener, so load-more stays blocked until showList,
                    // showEmpty or showError clears it.
                    mIsLoading = true;
                    mIsRefresh = false;

                    if(mRefreshListener != null) {
                        mLoadMoreView.showLoading();
                        mRefreshListener.onLoadMore();
                    }

                } else if(mIsHasMore == false){

                    // With no more pages, each scroll-state change refreshes the footer through
                    // showNoMore.
                    showNoMore();

                }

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
        // Keeps a divider from being drawn next to the load-more footer.
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(mLoadMoreView.getView(), null, false);

    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    protected void showNoMore() {
        // Position 0 means the first row is still visible. From position 3, for example, the
        // footer shows its no-more text.
        if(mListView.getFirstVisiblePosition() <= 0) { // 如果屏幕没填满，则先隐藏
            mLoadMoreView.hide();
        }else {
            mLoadMoreView.showNoMore();
        }
    }

    @Override
    public void setLoadMoreEnable(boolean isEnable) {
        // Only removes the footer; passing true does not restore it.
        if(!isEnable) {
            mListView.removeFooterView(mLoadMoreView.getView());
        }
    }

    @Override
    public void setLoadMoreView(FZILoadMoreView loadMoreView) {
        // The current footer is removed before the replacement is added, so only one load-more
        // footer remains.
        mListView.removeFooterView(mLoadMoreView.getView());

        this.mLoadMoreView = loadMoreView;
        mListView.addFooterView(mLoadMoreView.getView());
    }

    @Override
    public void hideDivider() {

        // A transparent drawable with height 0 removes both the look of the dividers and the space
        // they take.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);

    }


}
