/*
 * Touches feed a gesture detector: a drag shifts the offset mCurrentX, and a fling starts the
 * OverScroller, which computeScroll advances each frame. Every offset change requests a layout.
 * Each layout returns all children to per-type pools, sums row widths (cached until the adapter
 * reports a change) to bound the offset, and attaches only the rows that overlap the window
 * starting at the offset. setAdapter resets the width cache, the pools and the child-type list.
 * The scroll state goes to touch scroll on a drag, to fling on a fling, and back to idle when the
 * gesture or fling ends.
 */
package com.elberel.funchat.tabteacher.singleLineTimeCalendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its adapter's rows out left to right and scrolls sideways by drag and fling.
 * Only the rows on screen are attached; rows that leave are handed back to the adapter for reuse.
 * A tap on a row is reported through the item click listener, and each change between idle,
 * dragged and flung through the scroll state listener.
 */
public class HorizontalListViewTimer extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /**
     * Null until setAdapter; while null, layout attaches nothing and measuring skips the
     * row-height step.
     */
    private ListAdapter mAdapter;
    /**
     * Used for flings only, which are bounded to offsets 0 through mMaxX.
     */
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    /** Measured width of each row, by position, until the data changes. */
    private final SparseIntArray mWidths = new SparseIntArray();
    /** Detached rows for reuse, by view type. */
    private final SparseArray<LinkedList<View>> mRecycled = new SparseArray<LinkedList<View>>();
    /** View type of each attached child, in child order. */
    private final List<Integer> mChildTypes = new ArrayList<Integer>();
    /**
     * Horizontal content offset in pixels; layout and scrollToX keep it within 0 to mMaxX.
     */
    private int mCurrentX;
    /**
     * Largest offset: total row width minus the visible width, never below 0, recomputed on each
     * layout.
     */
    private int mMaxX;
    /**
     * Adapter positions of the first and last attached rows; both are -1 while none are attached.
     */
    private int mFirstPosition = -1;
    private int mLastPosition = -1;
    private OnScrollStateChangedListener mScrollStateListener;
    private OnScrollStateChangedListener.ScrollState mScrollState =
            OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    /**
     * Drops cached widths because rows may now differ in count or size, then requests a layout
     * that rebuilds the visible rows; an invalidation is handled the same way.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mWidths.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListViewTimer(Context context) {
        this(context, null);
    }

    public HorizontalListViewTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag belongs to this list, not to a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // GestureDetector gives distanceX as previous minus current x, so moving the
                // finger 10 px left gives +10 and raises the offset by 10, pulling the content
                // left; scrollToX clamps the result.
                scrollToX(mCurrentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward swipe (negative velocityX) must raise the
                // offset; for example, -2000 px/s becomes +2000, and the fling is held between 0
                // and mMaxX.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                // Starts the frames in which computeScroll moves the fling along.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit-tests attached children by their left and right edges. They hold consecutive
                // positions in child order, so child i is position mFirstPosition + i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollStateListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The new adapter's rows and view types are unrelated to the old ones, so cached widths,
        // pooled views and attached children are all dropped, the children without recycling, and
        // the offset returns to the start.
        mWidths.clear();
        mRecycled.clear();
        mChildTypes.clear();
        removeAllViewsInLayout();
        mCurrentX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept; setSelection only scrolls.
        return null;
    }

    /**
     * Scrolls so that the row at position starts at the left edge, as far as the list allows.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null) {
            return;
        }
        // Adds the widths of the rows before position, stopping at the item count. For example,
        // widths 100, 120, 80 and position 2 give 220, and a position of 0 or less gives 0.
        // scrollToX then clamps to mMaxX from the last layout.
        int x = 0;
        for (int i = 0; i < position && i < mAdapter.getCount(); i++) {
            x += itemWidth(i);
        }
        scrollToX(x);
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return mLastPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event first, so on an up that ends in a fling the scroller is
        // already running and the state stays fling instead of dropping to idle.
        boolean handled = mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A drag that ends without a fling leaves the list idle at once.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        // Children still get the event through super; reporting it as handled when the detector
        // took it keeps the rest of the gesture coming here.
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While a fling is in progress, each frame moves the offset to the
        // scroller's position, and scrollToX posts the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
        }
        // Once the scroller has finished, a fling state falls back to idle.
        if (mScroller.isFinished() && mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a fixed height, the list is as high as its first row.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Row 0 serves as a sample: measured with no limits, its height plus padding becomes
            // the list height, for example 48 + 4 + 4 = 56.
            View child = obtainView(0);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(unspecified, unspecified);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // The sample goes back to its pool so the next layout can reuse it.
            recycle(child, mAdapter.getItemViewType(0));
            // An AT_MOST limit caps the height, so 56 wanted with 50 allowed gives 50. The width
            // stays as AdapterView measured it.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout starts from nothing: every child goes back to its pool under the type
        // recorded at the same index in mChildTypes, so that list must stay in step with the
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            recycle(getChildAt(i), mChildTypes.get(i));
        }
        mChildTypes.clear();
        removeAllViewsInLayout();
        // With no adapter or no rows, both positions stay -1.
        mFirstPosition = -1;
        mLastPosition = -1;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // Visible content width, inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int total = 0;
        // Summing every width measures each row once through itemWidth; later layouts read the
        // cache.
        for (int i = 0; i < count; i++) {
            total += itemWidth(i);
        }
        // For example, rows totalling 1000 in a 400-wide window give mMaxX 600, while rows
        // totalling 300 give 0, so nothing scrolls.
        mMaxX = Math.max(0, total - width);
        // Clamps the offset again, since a data or size change may have shrunk mMaxX.
        mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
        int x = 0;
        // x is the left edge of row i in content coordinates; the loop stops once a row would
        // start at or beyond the window's right edge.
        for (int i = 0; i < count && x < mCurrentX + width; i++) {
            int itemWidth = itemWidth(i);
            // A row is attached when its right end passes the offset. With offset 150 and rows 100
            // wide, row 0 ends at 100 and is skipped, while row 1 spans 100 to 200 and sits at
            // padding left minus 50, partly off screen.
            if (x + itemWidth > mCurrentX) {
                View child = obtainView(i);
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                // Recorded at the child's index so the next layout can recycle the child by type.
                mChildTypes.add(mAdapter.getItemViewType(i));
                measureItem(child);
                int childLeft = getPaddingLeft() + x - mCurrentX;
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
                if (mFirstPosition < 0) {
                    mFirstPosition = i;
                }
                mLastPosition = i;
            }
            x += itemWidth;
        }
        invalidate();
    }

    private void scrollToX(int x) {
        // Clamps to 0..mMaxX; with mMaxX 600, 650 becomes 600 and -20 becomes 0.
        int newX = Math.max(0, Math.min(x, mMaxX));
        if (newX != mCurrentX) {
            mCurrentX = newX;
            requestLayout();
        }
        // While a fling runs, another frame is posted so computeScroll keeps advancing it.
        if (!mScroller.isFinished()) {
            postInvalidateOnAnimation();
        }
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // Repeats are dropped, so a long drag reports touch scroll once.
        if (state != mScrollState) {
            mScrollState = state;
            if (mScrollStateListener != null) {
                mScrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    /**
     * Returns the cached width if known. Otherwise the row is built through the adapter, measured,
     * returned to its pool and its width stored. Before the list has a height, measureItem leaves
     * the row's height unlimited.
     */
    private int itemWidth(int position) {
        int index = mWidths.indexOfKey(position);
        if (index >= 0) {
            return mWidths.valueAt(index);
        }
        View child = obtainView(position);
        measureItem(child);
        int width = child.getMeasuredWidth();
        recycle(child, mAdapter.getItemViewType(position));
        mWidths.put(position, width);
        return width;
    }

    /**
     * Rows are as wide as they ask (their content by default) and as high as the list.
     */
    private void measureItem(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        // A positive width is exact; WRAP_CONTENT, MATCH_PARENT and 0 all leave the width
        // unlimited, so the content decides. For example, width 120 gives exactly 120.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Height available inside the padding; 0 or less before the list has been laid out.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec;
        // A fixed height is exact. Otherwise MATCH_PARENT fills the list height exactly and any
        // other value may use at most that height; with no list height yet, the row is unlimited.
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(height,
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        // Pools are keyed by the adapter's view type for the position; an empty or missing pool
        // passes null, and the adapter then creates the view.
        LinkedList<View> pool = mRecycled.get(mAdapter.getItemViewType(position));
        View convertView = pool == null ? null : pool.poll();
        return mAdapter.getView(position, convertView, this);
    }

    private void recycle(View view, int viewType) {
        // Views of the ignore type are never pooled.
        if (viewType == ITEM_VIEW_TYPE_IGNORE) {
            return;
        }
        LinkedList<View> pool = mRecycled.get(viewType);
        if (pool == null) {
            pool = new LinkedList<View>();
            mRecycled.put(viewType, pool);
        }
        // Added at the tail while obtainView polls from the head, so the oldest pooled view is
        // reused first.
        pool.add(view);
    }
}
