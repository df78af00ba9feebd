/*
 * Draws a vertical picker whose adapter rows sit in a LinearLayout that is not a child of this
 * view; onDraw refills, lays out and paints that layout, shifted by mScrollingOffset. Touches go
 * through a GestureDetector. Drags call doScroll directly, while flings run a Scroller whose steps
 * mScrollRunnable passes to doScroll on each animation frame. doScroll turns the accumulated
 * offset into whole-row moves of the current item through setCurrentItem, which notifies the
 * listeners, and keeps the remainder as the offset. When a fling ends, or the finger lifts with no
 * fling running, settle animates the remainder to the nearest row through the same runnable.
 */
package com.base.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.base.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: a few rows of its adapter are shown and the middle one is the current item.
 * Dragging or flinging turns the wheel; on release it settles on the nearest row. Every change of
 * the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;
    private static final int SHADOW_COLOR = 0xCCFFFFFF;
    private static final int LINE_COLOR = 0xFFD0D0D0;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private final int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Cached height of one row, measured from item 0. A value of 0 means it has not been measured
     * yet, and setViewAdapter resets it so that a new adapter is measured again.
     */
    private int mItemHeight;
    /** How far the rows are dragged from their resting place, in pixels (down is positive). */
    private int mScrollingOffset;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Holds the row views. WheelView is a plain View and cannot have children, so onDraw measures,
     * lays out and draws this layout by hand.
     */
    private final LinearLayout mItemsLayout;
    /**
     * Adapter rows, plus one blank row in mRecycledEmpty that is marked by a Boolean.TRUE tag,
     * which buildItems saves so they can be handed back as convertView.
     */
    private final List<View> mRecycled = new ArrayList<View>();
    private View mRecycledEmpty;

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * Scroller Y at the previous runnable step, so each step passes only the difference to
     * doScroll. It is reset to 0 before every fling or settle, because both start at Y 0.
     */
    private int mLastScrollY;
    /**
     * True while the runnable is playing a settle rather than a fling. It tells the runnable to
     * zero the offset at the end instead of settling again.
     */
    private boolean mSettling;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated: a finger
                // moving down gives a positive delta and moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                mSettling = false;
                // The velocity is negated here and the runnable negates each step again, so the
                // rows move in the finger's direction. The bounds are effectively unlimited, and
                // doScroll stops the fling at either end.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(mScrollRunnable);
                return true;
            }
        });
        // With long press enabled, a finger held still would stop the detector from reporting the
        // scroll that follows.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int curr = mScroller.getCurrY();
                // The Scroller runs from Y 0 towards the negated distance, so last minus current
                // restores the sign. For example, a settle of 15 px ends at Y -15 and passes
                // deltas that add up to +15.
                int delta = mLastScrollY - curr;
                mLastScrollY = curr;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            // This is also reached after doScroll force-finishes a fling at an end. A finished
            // settle clears any leftover offset, and a finished fling is followed by a settle to
            // the nearest row.
            if (mSettling) {
                mSettling = false;
                mScrollingOffset = 0;
                invalidate();
            } else {
                settle();
            }
        }
    };

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mRecycled.clear();
        mRecycledEmpty = null;
        mItemsLayout.removeAllViews();
        mScrollingOffset = 0;
        mItemHeight = 0;
        int count = getItemsCount();
        // The current item is pulled into the new range without notifying listeners. An empty
        // adapter leaves it at 0.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item (clamped to the adapter's range). The wheel jumps to it at once,
     * animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners are called on a copy of the list, so a listener added during notification
            // does not break the loop.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void stopScrolling() {
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        mSettling = false;
    }

    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Integer division truncates towards zero, so only whole rows move the current item. For
        // example, with 40 px rows, item 5 current and an offset of 10, a delta of 75 gives 85, so
        // steps is 2, pos is 3 and the offset left is 5.
        int steps = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - steps;
        // Past either end only the steps that reach the end are taken, and the rest stays in the
        // offset to be capped below. For example, with current 1, offset 100 and 40 px rows: steps
        // 1, pos 0, offset 60, capped to 20.
        if (pos < 0) {
            steps = mCurrentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = mCurrentItem - count + 1;
            pos = count - 1;
        }
        int offset = mScrollingOffset - steps * itemHeight;
        // setCurrentItem clears mScrollingOffset, so the remainder is stored only after it.
        setCurrentItem(pos, false);
        // At either end the rows may only be dragged half a row past the last one.
        if (pos == 0 && offset > 0) {
            offset = Math.min(offset, itemHeight / 2);
        } else if (pos == count - 1 && offset < 0) {
            offset = Math.max(offset, -itemHeight / 2);
        }
        mScrollingOffset = offset;
        // A fling pushed against either end is stopped, so the runnable settles it back. A settle
        // is left to finish its own animation.
        if ((pos == 0 && offset > 0 || pos == count - 1 && offset < 0) && !mSettling) {
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    /** Scrolls the rest of the way to the nearest row. */
    private void settle() {
        int itemHeight = getItemHeight();
        int offset = mScrollingOffset;
        int distance = -offset;
        // Only past half a row does the wheel go on to the neighbouring row. With 40 px rows, an
        // offset of 25 and an item above, the distance is 15: the offset reaches 40 and the
        // previous item becomes current. An offset of 15 gives -15 instead, back to the current
        // row.
        if (Math.abs(offset) > itemHeight / 2) {
            if (offset > 0 && mCurrentItem > 0) {
                distance = itemHeight - offset;
            } else if (offset < 0 && mCurrentItem < getItemsCount() - 1) {
                distance = -itemHeight - offset;
            }
        }
        if (distance == 0) {
            return;
        }
        mSettling = true;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, -distance, SETTLE_DURATION);
        postOnAnimation(mScrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // If a fling started on release, it settles when it ends; otherwise the wheel settles now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        if (mAdapter != null && getItemsCount() > 0) {
            View item = mAdapter.getItem(0, null, mItemsLayout);
            if (item != null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = item.getMeasuredHeight();
            }
        }
        // When no height can be measured, 40 dp is used but not cached, so the next call tries
        // again.
        if (mItemHeight <= 0) {
            return (int) (40 * getResources().getDisplayMetrics().density);
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        if (mAdapter != null && getItemsCount() > 0) {
            View item = mAdapter.getItem(mCurrentItem, null, mItemsLayout);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = Math.max(width, item.getMeasuredWidth());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // The view is five rows tall plus padding; for example, 40 px rows with no padding give
        // 200 px. resolveSize then fits both sizes into the parent's specs.
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Fills the items layout with the rows around the current item, one extra on each side. */
    private int buildItems() {
        // Every child is put back for reuse before the rebuild. Adapter rows go to mRecycled,
        // while a blank row, known by its tag, becomes mRecycledEmpty, and only the last blank row
        // seen is kept.
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View v = mItemsLayout.getChildAt(i);
            if (v.getTag() == null) {
                mRecycled.add(v);
            } else {
                mRecycledEmpty = v;
            }
        }
        mItemsLayout.removeAllViews();
        // With five visible items, half is 3, so seven rows are built, from current-3 to
        // current+3. That is one spare row above and one below the visible ones, ready for the
        // part dragged into view.
        int half = mVisibleItems / 2 + 1;
        int first = mCurrentItem - half;
        int count = getItemsCount();
        for (int i = first; i <= mCurrentItem + half; i++) {
            View view;
            if (i >= 0 && i < count) {
                View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
                view = mAdapter.getItem(i, convert, mItemsLayout);
                if (view != null) {
                    view.setTag(null);
                }
            } else {
                view = null;
            }
            // Indices before the first or after the last item, and adapter rows that come back
            // null, become blank rows tagged TRUE, so the next build can recycle them as blanks.
            if (view == null) {
                View convert = null;
                if (mRecycledEmpty != null) {
                    convert = mRecycledEmpty;
                    mRecycledEmpty = null;
                }
                view = mAdapter.getEmptyItem(convert, mItemsLayout);
                view.setTag(Boolean.TRUE);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Every row gets the same height, which the row arithmetic in doScroll and onDraw
            // relies on.
            mItemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        return first;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int first = buildItems();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());

        int centerTop = (getHeight() - itemHeight) / 2;
        // The distance from the layout's top to the current row, less centerTop. In a 200 px view
        // with 40 px rows, centerTop is 80 and this is 120 - 80 = 40, so translating by -40 puts
        // the current row at 80, and the drag offset then shifts all rows.
        int top = (mCurrentItem - first) * itemHeight - centerTop;
        canvas.save();
        canvas.translate(getPaddingLeft(), -top + mScrollingOffset);
        mItemsLayout.draw(canvas);
        canvas.restore();

        // Lines above and below the chosen row, and a fade towards the top and bottom edges.
        mPaint.setShader(null);
        mPaint.setColor(LINE_COLOR);
        float stroke = Math.max(1f, getResources().getDisplayMetrics().density);
        canvas.drawRect(0, centerTop, getWidth(), centerTop + stroke, mPaint);
        canvas.drawRect(0, centerTop + itemHeight - stroke, getWidth(), centerTop + itemHeight, mPaint);
        // Each band fades from SHADOW_COLOR at the edge of the view to transparent at the chosen
        // row.
        mPaint.setShader(new LinearGradient(0, 0, 0, centerTop, SHADOW_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), centerTop, mPaint);
        mPaint.setShader(new LinearGradient(0, getHeight(), 0, centerTop + itemHeight, SHADOW_COLOR, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, centerTop + itemHeight, getWidth(), getHeight(), mPaint);
    }
}
