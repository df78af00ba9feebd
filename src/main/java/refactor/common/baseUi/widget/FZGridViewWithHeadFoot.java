/*
 * Lets a grid show footer rows that span every column. setAdapter wraps the caller's adapter in
 * FooterAdapter. The wrapper pads the last item row with invisible cells, then gives each footer
 * one row of mColumns cells: the first holds the footer's FullWidthLayout, stretched to the grid's
 * inner width, and the rest are blanks. The column count is read after each measure. When it
 * changes, or a footer is added or removed, the wrapper notifies so the grid recounts positions.
 */
package refactor.common.baseUi.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that takes footer views, each on a row of its own across all columns. The items'
 * adapter is wrapped: its last row is filled up with blank cells, then each footer takes a row
 * whose first cell is as wide as the grid and whose other cells are blank.
 */
public class FZGridViewWithHeadFoot extends GridView {

    /**
     * Footers in display order; a footer's index times mColumns is its offset after the item
     * cells.
     */
    private final List<Footer> mFooters = new ArrayList<>();
    private ListAdapter mAdapter;
    private FooterAdapter mFooterAdapter;
    /**
     * Starts at 1 so the position arithmetic has a divisor before the first measure.
     */
    private int mColumns = 1;

    public FZGridViewWithHeadFoot(Context context) {
        super(context);
    }

    public FZGridViewWithHeadFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FZGridViewWithHeadFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View view) {
        addFooterView(view, null, true);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        Footer footer = new Footer();
        // Each footer gets its own wrapper, so the grid can measure it wider than one cell.
        footer.layout = new FullWidthLayout(getContext());
        footer.layout.addView(view);
        footer.view = view;
        footer.data = data;
        footer.isSelectable = isSelectable;
        mFooters.add(footer);
        // Does nothing until an adapter is set; the wrapper reads mFooters live, so nothing else
        // needs updating.
        notifyFooterChanged();
    }

    public boolean removeFooterView(View view) {
        for (int i = 0; i < mFooters.size(); i++) {
            Footer footer = mFooters.get(i);
            // Matches by identity; only the first footer holding this exact instance is removed.
            if (footer.view == view) {
                footer.layout.removeView(view);
                mFooters.remove(i);
                notifyFooterChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // A null adapter also drops the wrapper, so later footer changes notify nothing.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        // Callers get their own adapter back; positions past its count belong to padding and
        // footers.
        return mAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring (auto-fit); the padding depends on it.
        int columns = getNumColumns();
        // A count of zero or below is skipped, which keeps mColumns usable as a divisor.
        if (columns > 0 && columns != mColumns) {
            mColumns = columns;
            notifyFooterChanged();
        }
    }

    private void notifyFooterChanged() {
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    private static class Footer {
        FullWidthLayout layout;
        View view;
        Object data;
        boolean isSelectable;
    }

    /**
     * Takes the grid's whole inner width, whatever width its cell offers.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: a grid 720 px wide with 16 px list padding on each side gives 688 px, in
            // place of the single cell's width.
            int width = FZGridViewWithHeadFoot.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            // Before the grid has a width this is zero or less, and the cell's own spec is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class FooterAdapter extends BaseAdapter {
        private static final int TYPE_BLANK = 0;
        private static final int TYPE_FOOTER = 1;
        private final ListAdapter mInner;
        /**
         * Forwards the items' changes, so the grid also recounts padding and footer rows.
         */
        private final DataSetObserver mInnerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        /**
         * The wrapper registers with the inner adapter only while it has observers of its own, so
         * a discarded wrapper does not stay attached.
         */
        private int mObserverCount;

        FooterAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObserverCount++ == 0) {
                mInner.registerDataSetObserver(mInnerObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mInner.unregisterDataSetObserver(mInnerObserver);
            }
        }

        /** Items plus blank cells up to the end of their last row. */
        private int itemCells() {
            int count = mInner.getCount();
            int rest = count % mColumns;
            // With 7 items and 3 columns, rest is 1, so 2 blanks make 9 cells; 6 items stay at 6.
            return rest == 0 ? count : count + mColumns - rest;
        }

        @Override
        public int getCount() {
            // Example: 9 item cells plus 2 footers at 3 columns gives 15 positions.
            return itemCells() + mFooters.size() * mColumns;
        }

        /** The footer shown at this position, or null for an item or a blank cell. */
        private Footer footerAt(int position) {
            int offset = position - itemCells();
            // With 9 item cells and 3 columns, position 12 is offset 3, the second footer;
            // position 13 is offset 4, a blank.
            if (offset < 0 || offset % mColumns != 0) {
                return null;
            }
            return mFooters.get(offset / mColumns);
        }

        @Override
        public Object getItem(int position) {
            // Positions below the item count go to the inner adapter unchanged.
            if (position < mInner.getCount()) {
                return mInner.getItem(position);
            }
            Footer footer = footerAt(position);
            return footer == null ? null : footer.data;
        }

        @Override
        public long getItemId(int position) {
            // Padding and footer positions have no id of their own, hence -1.
            return position < mInner.getCount() ? mInner.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Blanks are never enabled, so the grid must ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < mInner.getCount()) {
                return mInner.isEnabled(position);
            }
            Footer footer = footerAt(position);
            return footer != null && footer.isSelectable;
        }

        @Override
        public int getViewTypeCount() {
            // Two types are reserved below the inner ones: 0 for a blank, 1 for a footer.
            return mInner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mInner.getCount()) {
                int type = mInner.getItemViewType(position);
                // Inner types move up by two to stay clear of those; a negative type, the list's
                // ignore marker, is passed on as it is.
                return type < 0 ? type : type + 2;
            }
            return footerAt(position) == null ? TYPE_BLANK : TYPE_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mInner.getCount()) {
                return mInner.getView(position, convertView, parent);
            }
            Footer footer = footerAt(position);
            if (footer != null) {
                // Returns the footer's fixed wrapper and ignores convertView, so each footer keeps
                // its own view.
                return footer.layout;
            }
            // A recycled view here can only be a blank, because blanks have their own type; it
            // stays invisible but still fills its cell.
            View blank = convertView != null ? convertView : new View(parent.getContext());
            blank.setVisibility(View.INVISIBLE);
            return blank;
        }
    }
}
