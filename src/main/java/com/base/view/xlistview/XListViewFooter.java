/*
 * Wraps one inflated layout as its only child. setState switches between the hint text and the
 * progress bar, the content view's bottom margin carries how far the footer has been pulled, and
 * hide and show collapse or restore the child. XListView calls these methods and reads the margin
 * back through getBottomMargin.
 */
package com.base.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.R;

/**
 * The load-more footer of XListView: a hint ("more" / "release to load") or a progress bar while
 * loading. Hidden, it takes no height.
 */
class XListViewFooter extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final View mContentView;
    private final View mProgressBar;
    private final TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View content = moreView.findViewById(R.id.xlistview_footer_content);
        // Without a content view the margin is kept on the inflated root, whose params from
        // addView support margins.
        mContentView = content != null ? content : moreView;
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    void setState(int state) {
        if (mHintView != null) {
            // While loading, the hint is INVISIBLE, keeping its space, and the progress bar shows.
            // The hint text changes only for the ready and normal states.
            mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
            if (state == STATE_READY) {
                mHintView.setText(R.string.xlistview_footer_hint_ready);
            } else if (state == STATE_NORMAL) {
                mHintView.setText(R.string.xlistview_footer_hint_normal);
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void setBottomMargin(int height) {
        // Negative heights are ignored, so neither a pull nor an animation can push the margin
        // below 0.
        if (height < 0) {
            return;
        }
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    void hide() {
        View child = getChildAt(0);
        // Child 0 is the inflated layout, whose LinearLayout params were set in the constructor.
        // Height 0 plus GONE makes the footer take no room.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.height = 0;
        child.setLayoutParams(lp);
        child.setVisibility(View.GONE);
    }

    void show() {
        View child = getChildAt(0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        child.setLayoutParams(lp);
        child.setVisibility(View.VISIBLE);
    }
}
