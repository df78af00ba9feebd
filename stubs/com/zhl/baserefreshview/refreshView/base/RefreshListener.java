// Stand-in for com.zhl.baserefreshview.refreshView.base.RefreshListener, an outside library no
// registry serves. Written from the app's callers.
package com.zhl.baserefreshview.refreshView.base;

/** Pull-to-refresh and scroll-to-end callbacks of a SwipeRefreshRecyclerView. */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
