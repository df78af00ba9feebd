/*
 * Pull-to-refresh contract for a RecyclerView, kept apart from FZIBaseSwipeRefreshView because it
 * extends FZIListDataView directly. The caller supplies the layout manager and adapter, and an
 * FZMoreViewHolder serves as the load-more footer instead of an FZILoadMoreView. It has no outer
 * scroll listener.
 */
package refactor.common.baseUi.refreshView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.common.baseUi.FZIListDataView;
import refactor.common.baseUi.FZMoreViewHolder;

public interface FZIRefreshRecyclerView extends FZIListDataView {

    void setRefreshListener(FZRefreshListener listener);

    void setLoadMoreEnable(boolean isEnable);

    void setMoreViewHolder(FZMoreViewHolder moreViewHolder);

    /**
     * 设置是否可下拉刷新
     */
    void setRefreshEnable(boolean isEnable);

    void setEmptyView(FZIEmptyView emptyView);


    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setAdapter(CommonRecyclerAdapter mCommonAdapter);

    FZIEmptyView getEmptyView();

    FZMoreViewHolder getMoreViewHolder();

    boolean isRefresh();

    RecyclerView getRecyclerView();

    SwipeRefreshLayout getSwipeRefreshLayout();

    void setRefreshing(boolean isRefreshing);


}
