package com.elberel.funchat.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list adapter whose rows all come from one layout; subclasses only fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(baseContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder helper, T item);

    /**
     * Redraws only the row at position, if it is on screen, without rebinding the whole list.
     */
    public void updateSingleRow(AbsListView listView, int position) {
        int index = position - listView.getFirstVisiblePosition();
        if (listView instanceof ListView) {
            index += ((ListView) listView).getHeaderViewsCount();
        }
        if (position < 0 || position >= getCount() || index < 0 || index >= listView.getChildCount()) {
            return;
        }
        getView(position, listView.getChildAt(index), listView);
    }
}
