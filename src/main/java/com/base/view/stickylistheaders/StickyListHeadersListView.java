/*
 * Puts a ListView inside a FrameLayout and adds the pinned section header as a second child drawn
 * on top of it. The list's scroll listener drives everything. Each scroll calls updateStickyHeader
 * with the first visible position, and a scroll that comes to rest with the footer in view calls
 * startLoadMore. Both events are then passed on to the listener given to setOnScrollListener. The
 * adapter is wrapped in an AdapterWrapper, whose startsSection and delegate serve both the list's
 * inline headers and the pinned copy. A load runs from startLoadMore until stopLoadMore or
 * setPullLoadEnable clears mLoading, so only one request is in flight at a time.
 */
package com.base.view.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.R;

/**
 * A list of sections (see StickyListHeadersAdapter) whose current section header can stay pinned
 * at the top while its rows scroll under it, with a load-more footer: a scroll that stops on the
 * footer, or a tap on it, asks the LoadMoreListener for more, until stopLoadMore.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /** The list inside; it holds the header views added with addHeaderView. */
    public ListView mList;

    private AdapterWrapper mAdapter;
    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreListener mLoadMoreListener;

    /**
     * Whether a pinned header is shown at all.
     */
    private boolean mAreHeadersSticky = true;
    /**
     * When false, the list gets top padding equal to the pinned header's height.
     */
    private boolean mDrawingListUnderStickyHeader = true;
    private int mStickyHeaderTopOffset = 0;
    private View mStickyHeader;
    /**
     * Adapter position of the first row of the pinned section, or -1 when no header is pinned.
     */
    private int mStickyHeaderPosition = -1;

    private final View mFooter;
    private final View mFooterProgress;
    private final TextView mFooterHint;
    private boolean mPullLoadEnable;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable; further load requests are
     * blocked while it is set.
     */
    private boolean mLoading;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mList = new ListView(context);
        if (attrs != null) {
            // Styled attributes override the inner list's settings only when they are present; the
            // divider height default of -1 keeps the list's own height when it is unset.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyListHeadersListView, defStyle, 0);
            try {
                Drawable divider = a.getDrawable(R.styleable.StickyListHeadersListView_android_divider);
                if (divider != null) {
                    mList.setDivider(divider);
                }
                int dividerHeight = a.getDimensionPixelSize(R.styleable.StickyListHeadersListView_android_dividerHeight, -1);
                if (dividerHeight >= 0) {
                    mList.setDividerHeight(dividerHeight);
                }
                Drawable selector = a.getDrawable(R.styleable.StickyListHeadersListView_android_listSelector);
                if (selector != null) {
                    mList.setSelector(selector);
                }
                mList.setCacheColorHint(a.getColor(R.styleable.StickyListHeadersListView_android_cacheColorHint,
                        mList.getCacheColorHint()));
                mList.setVerticalScrollBarEnabled(
                        a.getInt(R.styleable.StickyListHeadersListView_android_scrollbars, 0x200) != 0);
                mAreHeadersSticky = a.getBoolean(R.styleable.StickyListHeadersListView_hasStickyHeaders, true);
                mDrawingListUnderStickyHeader = a.getBoolean(
                        R.styleable.StickyListHeadersListView_isDrawingListUnderStickyHeader, true);
            } finally {
                a.recycle();
            }
        }
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Inflated against the list to get its layout params but not attached; addFooterView
        // attaches it.
        View footerRoot = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, mList, false);
        mFooter = footerRoot;
        mFooterProgress = footerRoot.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footerRoot.findViewById(R.id.xlistview_footer_hint_textview);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as not selectable, so the list's item click listener is not called for it; the
        // footer's own click listener handles taps.
        mList.addFooterView(mFooter, null, false);
        setFooterState(false);
        // The footer stays in the list but hidden until setPullLoadEnable(true).
        mFooter.setVisibility(View.GONE);

        // The list's only scroll listener; a listener given to setOnScrollListener receives each
        // event after this one has done its own work.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list count includes header and footer views, so this fires when scrolling
                // stops with the last entry, the footer, in view.
                if (scrollState == SCROLL_STATE_IDLE && mPullLoadEnable
                        && mList.getLastVisiblePosition() >= mList.getCount() - 1) {
                    startLoadMore();
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            // The old wrapper stops observing its delegate, and the pinned header belongs to the
            // old data, so both are cleared first.
            mAdapter.release();
        }
        clearStickyHeader();
        mAdapter = adapter == null ? null : new AdapterWrapper(getContext(), adapter);
        mList.setAdapter(mAdapter);
    }

    public void addHeaderView(View v) {
        mList.addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        if (!areHeadersSticky) {
            clearStickyHeader();
        } else {
            // Re-enabling pins the current section at once instead of waiting for the next scroll.
            updateStickyHeader(mList.getFirstVisiblePosition());
        }
    }

    /**
     * With false the list starts below the pinned header instead of scrolling under it.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        updateListPadding();
    }

    public void setStickyHeaderTopOffset(int offset) {
        mStickyHeaderTopOffset = offset;
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    public void setLoadMoreLinster(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Any request in flight is forgotten, so a later stopLoadMore for it does nothing.
        mLoading = false;
        setFooterState(false);
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false);
        }
    }

    private void startLoadMore() {
        // While loading, further stops on the footer and taps on it are ignored.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        setFooterState(true);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void setFooterState(boolean loading) {
        // The views are looked up by id in the footer layout, and either one may be absent.
        if (mFooterProgress != null) {
            mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
        if (mFooterHint != null) {
            mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void clearStickyHeader() {
        if (mStickyHeader != null) {
            removeView(mStickyHeader);
            mStickyHeader = null;
        }
        // -1 makes the next update rebuild the header, even if it is for the same section.
        mStickyHeaderPosition = -1;
        updateListPadding();
    }

    private void updateListPadding() {
        // Uses the measured height, which updateStickyHeader sets before calling this.
        int top = (!mDrawingListUnderStickyHeader && mStickyHeader != null) ? mStickyHeader.getMeasuredHeight() : 0;
        mList.setPadding(mList.getPaddingLeft(), top, mList.getPaddingRight(), mList.getPaddingBottom());
    }

    /**
     * Pins the header of the section the first visible row belongs to. While the list's own
     * header views are still in sight nothing is pinned. The next section's header pushes the
     * pinned one up as it arrives.
     */
    private void updateStickyHeader(int firstVisibleItem) {
        if (!mAreHeadersSticky || mAdapter == null || mAdapter.getCount() == 0) {
            if (mStickyHeader != null) {
                clearStickyHeader();
            }
            return;
        }
        // Converts to an adapter position: with 2 list header views and first visible 5, the row
        // is adapter position 3. A negative result means a list header view is still at the top.
        int position = firstVisibleItem - mList.getHeaderViewsCount();
        if (position < 0 || position >= mAdapter.getCount()) {
            if (mStickyHeader != null) {
                clearStickyHeader();
            }
            return;
        }
        int sectionStart = position;
        // Walks back to the start of the section: with header ids A, A, B, B, B and position 4, it
        // stops at 2.
        while (sectionStart > 0 && !mAdapter.startsSection(sectionStart)) {
            sectionStart--;
        }
        // The header view is fetched and measured only when the section changes.
        if (mStickyHeader == null || sectionStart != mStickyHeaderPosition) {
            View old = mStickyHeader;
            // The current pinned view is offered for reuse; if the delegate returns it, it stays
            // attached.
            View header = mAdapter.mDelegate.getHeaderView(sectionStart, old, this);
            if (header != old) {
                if (old != null) {
                    removeView(old);
                }
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mStickyHeader = header;
            mStickyHeaderPosition = sectionStart;
            // The exact width of this layout with an unspecified height gives the header's natural
            // height before any layout pass. That height is needed for the padding and for the
            // push below.
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            updateListPadding();
        }
        int headerHeight = mStickyHeader.getMeasuredHeight();
        int offset = mStickyHeaderTopOffset;
        // The next row that starts a section pushes the pinned header up.
        for (int i = 1; i < mList.getChildCount(); i++) {
            // Child i of the list sits at this adapter position; child 0 is the first visible row
            // itself.
            int adapterPos = firstVisibleItem + i - mList.getHeaderViewsCount();
            // Children past the last adapter row are the footer.
            if (adapterPos >= mAdapter.getCount()) {
                break;
            }
            if (adapterPos > position && mAdapter.startsSection(adapterPos)) {
                int top = mList.getChildAt(i).getTop();
                // With header height 40 and top offset 10, a next-section row whose top is at 30
                // gives offset -10, so the pinned header ends exactly where that row begins. At a
                // top of 60, the header stays at the top offset.
                if (top < headerHeight + mStickyHeaderTopOffset) {
                    offset = top - headerHeight;
                }
                // Only the nearest section start can reach the pinned header.
                break;
            }
        }
        mStickyHeader.setTranslationY(offset);
    }
}
