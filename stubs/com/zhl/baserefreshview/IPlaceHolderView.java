// Stand-in for com.zhl.baserefreshview.IPlaceHolderView, an outside library no registry serves.
// Written from the app's callers (PlaceHolderView implements it).
package com.zhl.baserefreshview;

import android.view.View;

/** The view a SwipeRefreshRecyclerView shows instead of its list while loading, empty or failed. */
public interface IPlaceHolderView {

    void showLoading();

    void showError();

    void showEmpty();

    /** Hides the place holder, so the list shows. */
    void showNothing();

    View getView();
}
