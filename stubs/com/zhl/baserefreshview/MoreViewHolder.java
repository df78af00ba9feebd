// Stand-in for com.zhl.baserefreshview.MoreViewHolder, an outside library no registry serves.
// Written from the app's callers (LoadMoreViewHolder extends it).
package com.zhl.baserefreshview;

import com.zhl.commonadapter.BaseViewHolder;

/**
 * Load-more footer of a SwipeRefreshRecyclerView. The list sets the state in mLoadMore; the
 * subclass draws mLoadMore in updateView, which also runs each time the adapter shows the footer.
 */
public abstract class MoreViewHolder extends BaseViewHolder<MoreViewHolder.LoadMore> {

    protected LoadMore mLoadMore = new LoadMore();

    public void showLoading() {
        show(LoadMore.LOADING);
    }

    public void showNoMore() {
        show(LoadMore.NO_MORE);
    }

    public void showError() {
        show(LoadMore.ERROR);
    }

    public void hide() {
        show(LoadMore.HIDE);
    }

    private void show(int what) {
        mLoadMore.showWhat = what;
        // Before the footer is first shown there is no view; the adapter draws the state then.
        if (mItemView != null) {
            updateView(mLoadMore, 0);
        }
    }

    public static class LoadMore {
        public static final int HIDE = 0;
        public static final int LOADING = 1;
        public static final int NO_MORE = 2;
        public static final int ERROR = 3;

        public int showWhat = HIDE;
    }
}
