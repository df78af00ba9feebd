/*
 * Lays out one child per adapter row inside a LinearLayout, so every row is created and kept at
 * once, with no recycling. setAdapter registers an observer whose change and invalidation
 * callbacks both call setupChildren. setupChildren discards all children and builds them again.
 * Row clicks are bound to each child by bindClick, both when the rows are built and again when the
 * listener changes.
 */
package com.base.view.linearListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.base.R;

/**
 * A LinearLayout that shows every row of a ListAdapter as a child, without scrolling of its own,
 * so it can sit inside a scrolling page. It rebuilds its rows when the adapter's data changes.
 * A tap on a row goes to the OnItemClickListener with the row's position.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Gap in pixels placed before every row except the first, read from the dividerThickness
     * attribute; 0 means no gap.
     */
    private int mDividerThickness;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearListView);
            try {
                mDividerThickness = a.getDimensionPixelSize(R.styleable.LinearListView_dividerThickness, 0);
            } finally {
                a.recycle();
            }
        }
        // LinearLayout defaults to horizontal, so vertical is set only when the XML leaves
        // android:orientation unset.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its data changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Children already built keep the listener they were bound with, so each one is rebound
        // here.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView means each row is inflated fresh on every rebuild.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = generateDefaultLayoutParams();
            // With thickness 2 and three vertical rows, the top margins become 0, 2 and 2.
            if (i > 0 && mDividerThickness > 0) {
                if (getOrientation() == VERTICAL) {
                    lp.topMargin = mDividerThickness;
                } else {
                    lp.leftMargin = mDividerThickness;
                }
            }
            // Only the child's width and height are carried over; in a vertical list, a child
            // without params gets the full width.
            if (child.getLayoutParams() != null) {
                lp.width = child.getLayoutParams().width;
                lp.height = child.getLayoutParams().height;
            } else if (getOrientation() == VERTICAL) {
                lp.width = LayoutParams.MATCH_PARENT;
            }
            // Adding in layout avoids a layout request for each row; a single requestLayout
            // follows the loop.
            addViewInLayout(child, -1, lp, true);
            bindClick(child, i);
        }
        requestLayout();
        invalidate();
    }

    private void bindClick(View child, final int position) {
        // Rows the adapter reports as disabled are made unclickable, and so is every row when no
        // listener or adapter is set.
        if (mOnItemClickListener == null || mAdapter == null || !mAdapter.isEnabled(position)) {
            child.setOnClickListener(null);
            child.setClickable(false);
            return;
        }
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The id is read from the adapter at click time, not when the click is bound.
                    mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                }
            }
        });
    }
}
