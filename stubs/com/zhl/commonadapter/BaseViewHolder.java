// Stand-in for com.zhl.commonadapter.BaseViewHolder, an outside library no registry serves.
// Written from the app's callers: one row of a CommonRecyclerAdapter that inflates its own layout.
package com.zhl.commonadapter;

import android.content.Context;
import android.view.View;

/**
 * One row kind. The adapter inflates getLayoutResId() and calls bindView, which keeps the view and
 * its context and then lets the subclass find its child views; updateView fills them per row.
 */
public abstract class BaseViewHolder<T> {

    protected Context mContext;
    protected View mItemView;

    public abstract int getLayoutResId();

    public abstract void findView(View view);

    public abstract void updateView(T data, int position);

    public void bindView(View itemView) {
        mItemView = itemView;
        mContext = itemView.getContext();
        findView(itemView);
    }

    public View getItemView() {
        return mItemView;
    }
}
