/*
 * Adapts a StickyListHeadersAdapter for a plain ListView by forwarding counts, items, ids and view
 * types to the delegate and wrapping each row view. getView asks the delegate for the row view.
 * When startsSection says the row begins a section, it also asks for that section's header view.
 * Both are then placed in a recycled or new WrapperView. The delegate's change notifications are
 * relayed to this adapter's own observers until release is called.
 */
package com.base.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows each row of a StickyListHeadersAdapter in a WrapperView, with the section header above
 * the first row of each section.
 */
class AdapterWrapper extends BaseAdapter {

    /** A row, with its section header above it when it starts a section. */
    static class WrapperView extends LinearLayout {
        /**
         * The current row view and section header; header is null on rows that do not start a
         * section.
         */
        View item;
        View header;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void update(View newItem, View newHeader) {
            // A view can have only one parent, so a new header or item is first detached from any
            // parent it still has, such as another wrapper.
            if (header != newHeader) {
                if (header != null) {
                    removeView(header);
                }
                if (newHeader != null) {
                    if (newHeader.getParent() instanceof ViewGroup) {
                        ((ViewGroup) newHeader.getParent()).removeView(newHeader);
                    }
                    // Index 0 keeps the header above the row.
                    addView(newHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                header = newHeader;
            }
            // When the delegate hands back the same view it was given, that view stays in place
            // and is not added again.
            if (item != newItem) {
                if (item != null) {
                    removeView(item);
                }
                if (newItem.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newItem.getParent()).removeView(newItem);
                }
                addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                item = newItem;
            }
        }
    }

    final StickyListHeadersAdapter mDelegate;
    private final Context mContext;
    /**
     * Relays the delegate's callbacks, so the ListView, which observes this wrapper, refreshes
     * along with it.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        mContext = context;
        mDelegate = delegate;
        mDelegate.registerDataSetObserver(mObserver);
    }

    /**
     * Called when the wrapper is replaced, so that the delegate no longer holds this observer.
     */
    void release() {
        mDelegate.unregisterDataSetObserver(mObserver);
    }

    /** True when the row at position starts a new section. */
    boolean startsSection(int position) {
        // Header ids 5, 5, 7 give true, false, true: a section starts at row 0 and wherever the id
        // differs from the previous row's id.
        return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing the wrapper's previous item and header lets the delegate reuse them.
        WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(mContext);
        View item = mDelegate.getView(position, wrapper.item, wrapper);
        View header = null;
        if (startsSection(position)) {
            header = mDelegate.getHeaderView(position, wrapper.header, wrapper);
        }
        wrapper.update(item, header);
        return wrapper;
    }
}
