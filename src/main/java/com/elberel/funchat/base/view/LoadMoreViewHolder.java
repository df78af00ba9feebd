/*
 * Renders the footer row of a paged list for the baserefreshview library: a spinner while more
 * items load, a no-more message at the end, and a network-error message on failure. findView binds
 * the widgets once and starts the row hidden. updateView later picks the state from the inherited
 * mLoadMore.showWhat. The click listener given to the constructor is only forwarded in the failure
 * state.
 */
package com.elberel.funchat.base.view;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.zhl.baserefreshview.MoreViewHolder;

public class LoadMoreViewHolder extends MoreViewHolder {

    private TextView mTvContent;
    private ProgressBar mPbLoading;
    private View.OnClickListener mOnClickListener;

    public LoadMoreViewHolder(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void findView(View rootView) {
        mTvContent = (TextView) rootView.findViewById(R.id.tv_content);
        mPbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        // The row stays hidden until the first updateView call makes it visible.
        mItemView.setVisibility(View.GONE);

        // In a staggered grid the footer spans every column instead of sitting in one.
        if (rootView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) rootView.getLayoutParams()).setFullSpan(true);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only clickable (retry) when loading failed
                if (mOnClickListener != null && mLoadMore.showWhat == 3) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void updateView(LoadMore loadMore, int position) {
        if (mItemView != null) {
            mItemView.setVisibility(View.VISIBLE);
            // State codes: 1 shows only the progress bar, 2 only the no-more text, 3 only the
            // network-unavailable text; any other value hides the whole row.
            switch (mLoadMore.showWhat) {
                case 1:
                    mPbLoading.setVisibility(View.VISIBLE);
                    mTvContent.setVisibility(View.GONE);
                    break;
                case 2:
                    mPbLoading.setVisibility(View.GONE);
                    mTvContent.setText(R.string.common_no_more);
                    mTvContent.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvContent.setText(R.string.common_net_unavailable);
                    mTvContent.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.GONE);
                    break;
                default:
                    mItemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_load_more;
    }
}
