/*
 * Contract for pull-to-refresh views built on AbsListView. It adds refresh control, replaceable
 * empty and footer views, and an outer scroll listener to FZIListDataView, which supplies the show
 * methods that FZBaseSwipeRefreshView overrides.
 */
package refactor.common.baseUi.refreshView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import refactor.common.baseUi.FZIListDataView;

public interface FZIBaseSwipeRefreshView extends FZIListDataView {

    /**
     * 设置刷新和加载更多的回调
     */
    void setRefreshListener(FZRefreshListener listener);

    /**
     * 设置是否可下拉刷新
     */
    void setRefreshEnable(boolean isEnable);

    /**
     * 设置是否正在刷新中
     */
    void setRefreshing(boolean isRefreshing);

    /**
     * 不需要加载更多view时，调用这个方法将加载更多view 去除
     */
    void setLoadMoreEnable(boolean isEnable);

    /**
     * 默认的空页面不能满足需求时，可通过该接口来自定义空页面
     */
    void setEmptyView(FZIEmptyView emptyView);

    /**
     * 默认的加载更多页面不能满足需求，可通过该接口进行自定义加载更多页面
     */
    void setLoadMoreView(FZILoadMoreView loadMoreView);

    /**
     * 设置外部的滚动监听
     */
    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    FZIEmptyView getEmptyView();

    FZILoadMoreView getLoadMoreView();

    SwipeRefreshLayout getSwipeRefreshLayout();

    /**
     * True after a pull refresh or setRefreshing(true), and false after a scroll-triggered
     * load-more.
     */
    boolean isRefresh();

}
