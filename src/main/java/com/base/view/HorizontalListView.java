/*
 * Lays out every adapter item side by side in one row and scrolls by shifting child positions by
 * mScrollX, rather than by scrolling the View. A new adapter or a data change sets mDataChanged,
 * so the next onMeasure discards all children and makes one view per item. onLayout then places
 * the children and sets mMaxScrollX. A GestureDetector fed from dispatchTouchEvent turns drags,
 * flings and taps into calls to scrollToX, which clamps the offset and requests a layout. Flings
 * run on a Scroller that computeScroll steps.
 */
package com.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.base.R;

/**
 * A list laid out in one row that scrolls sideways. A tap on an item goes to the
 * OnItemClickListener; a tap elsewhere on the list goes to its OnClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Content offset in pixels, kept between 0 and mMaxScrollX by scrollToX.
     */
    private int mScrollX;
    /**
     * Set by onLayout; it is 0 when the content fits.
     */
    private int mMaxScrollX;
    /**
     * Gap between neighbouring items, also used as the width of each divider drawn in that gap.
     */
    private int mDividerWidth;
    private Drawable mDivider;
    private OnClickListener mOnClickListener;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private boolean mDataChanged = true;
    private final Rect mRect = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Defers the rebuild to the next measure pass.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
            try {
                mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
                mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
            } finally {
                a.recycle();
            }
        }
        // A divider without a dividerWidth uses its own width, and the max turns a missing
        // intrinsic width (-1) into 0.
        if (mDivider != null && mDividerWidth == 0) {
            mDividerWidth = Math.max(mDivider.getIntrinsicWidth(), 0);
        }
        setWillNotDraw(false);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling; returning true keeps the detector receiving
                // the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getParent() != null) {
                    // Stops a parent, such as a vertical scroller, from taking the touch stream
                    // once a sideways drag starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous position minus the current one, so dragging left is
                // positive and moves further into the content.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the content moves opposite to the finger; the
                // fling is bounded to 0..mMaxScrollX with no vertical travel.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // rebuildChildren adds one child per item in order, so the child index i doubles
                // as the adapter position.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains((int) e.getX(), (int) e.getY())) {
                        OnItemClickListener l = getOnItemClickListener();
                        if (l != null) {
                            playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            l.onItemClick(HorizontalListView.this, child, i, mAdapter.getItemId(i));
                        }
                        // A tap on an item is consumed even with no item listener, so it never
                        // reaches the list's click listener.
                        return true;
                    }
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(HorizontalListView.this);
                }
                return true;
            }
        });
    }

    /** Taps that hit no item go to this listener. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Kept here rather than passed to View, so clicks arrive only through
        // onSingleTapConfirmed.
        mOnClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the beginning of the row and is rebuilt on the next measure.
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // getLeft already includes the offset: with left padding 10, mScrollX 50 and a child
            // at left 110, the target is 150; scrollToX then clamps it.
            scrollToX(getChildAt(position).getLeft() + mScrollX - getPaddingLeft());
        }
    }

    private void rebuildChildren() {
        // No views are recycled, so each data change makes every item again.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Items without layout params are as wide as their content and as tall as the row.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    private void measureChild(View child, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Only a positive fixed width is kept; MATCH_PARENT and WRAP_CONTENT both measure
        // unbounded, giving the content width.
        int childWidthSpec = lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            rebuildChildren();
        }
        int contentWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, heightMeasureSpec);
            // Gaps come only between items: three 100 pixel items with a 10 pixel divider make
            // 320.
            contentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - mScrollX;
        // Unscrolled right end of the content, counting only gaps between items.
        int contentRight = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w + mDividerWidth;
            contentRight += w + (i > 0 ? mDividerWidth : 0);
        }
        // Content right 330 plus right padding 10 in a 200 wide view gives a maximum offset of
        // 140.
        mMaxScrollX = Math.max(0, contentRight + getPaddingRight() - (right - left));
        // Pulls the offset back into range after the content shrinks.
        if (mScrollX > mMaxScrollX) {
            scrollToX(mMaxScrollX);
        }
    }

    private void scrollToX(int x) {
        int clamped = Math.max(0, Math.min(x, mMaxScrollX));
        // Unchanged offsets skip the relayout, so repeated calls at either end cost nothing.
        if (clamped != mScrollX) {
            mScrollX = clamped;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves the offset and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        // A divider fills the gap to the right of each item except the last, spanning that item's
        // top to bottom.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
            mDivider.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event once, whether or not an item takes it, so a drag
        // that starts on an item still scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector's result wins, but a child that handled the event still counts.
        return mGestureDetector.onTouchEvent(ev) || handled;
    }
}
