// Stand-in for com.zhl.commonadapter.CommonRecyclerAdapter, an outside library no registry serves.
// Written from the app's callers: a RecyclerView adapter over a caller-owned list, with header and
// footer rows and item clicks.
package com.zhl.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are laid out as headers, then the list items, then footers. The positions the adapter
 * hands out or takes (getItem, onItemClick, getItemViewType) are adapter positions; a list row's
 * holder is updated with its index in the list (the position less the headers). Without headers
 * the two are equal.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Type of list rows when a subclass does not choose one. */
    private static final int TYPE_ITEM = -10;
    /** Header i has type TYPE_HEADER - i, footer i has TYPE_FOOTER - i. */
    private static final int TYPE_HEADER = -100000;
    private static final int TYPE_FOOTER = -200000;

    private List<T> mDatas;
    private final List<BaseViewHolder> mHeaders = new ArrayList<>();
    private final List<BaseViewHolder> mFooters = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommonRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    /** The list is kept by reference: callers change it and then call notifyDataSetChanged. */
    public CommonRecyclerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract BaseViewHolder<T> createViewHolder(int viewType);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** The list item at an adapter position, or null for header and footer positions. */
    public T getItem(int position) {
        int index = position - mHeaders.size();
        return index >= 0 && index < getDataSize() ? mDatas.get(index) : null;
    }

    /**
     * A holder bound by the caller keeps its view and is never updated by the adapter; an unbound
     * one is inflated when first shown.
     */
    public void addHeader(BaseViewHolder holder) {
        mHeaders.add(holder);
        notifyDataSetChanged();
    }

    /** Footers are updated with a null item whenever shown, so their state lives in the holder. */
    public void addFooter(BaseViewHolder holder) {
        mFooters.add(holder);
        notifyDataSetChanged();
    }

    public int getFooterSize() {
        return mFooters.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int getDataSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + getDataSize() + mFooters.size();
    }

    /**
     * Subclasses that pick their own types from getItem should return this for positions where
     * getItem gives null, so headers and footers keep their types.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - mHeaders.size() - getDataSize();
        if (footer >= 0) {
            return TYPE_FOOTER - footer;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        boolean isItem = false;
        if (viewType <= TYPE_FOOTER) {
            holder = mFooters.get(TYPE_FOOTER - viewType);
        } else if (viewType <= TYPE_HEADER) {
            holder = mHeaders.get(TYPE_HEADER - viewType);
        } else {
            holder = createViewHolder(viewType);
            isItem = true;
        }
        View view = holder.getItemView();
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutResId(), parent, false);
            holder.bindView(view);
        }
        final Holder result = new Holder(view, holder);
        // Only list rows are clickable items. The listener must be set before rows are created, so a
        // holder that puts its own click listener on its root keeps it when there is none.
        if (isItem && mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = result.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = ((Holder) viewHolder).holder;
        if (position < mHeaders.size()) {
            return;
        }
        if (position >= mHeaders.size() + getDataSize()) {
            holder.updateView(null, position);
            return;
        }
        holder.updateView(getItem(position), position - mHeaders.size());
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final BaseViewHolder holder;

        Holder(View itemView, BaseViewHolder holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
