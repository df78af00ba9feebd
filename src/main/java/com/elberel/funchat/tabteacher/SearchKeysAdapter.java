/*
 * Lists saved search keys as plain text rows, using the datas list, inflater and context it
 * inherits from BaseListAdapter. setList swaps in a new list, and getView binds each key as
 * left-aligned text with the row's clear icon hidden.
 */
package com.elberel.funchat.tabteacher;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.database.searchkey.SearchKeyDb;

import java.util.List;

public class SearchKeysAdapter extends BaseListAdapter<SearchKeyDb> {
    private static final String TAG = "SearchKeysAdapter";

    public SearchKeysAdapter(Context context) {
        super(context);
    }

    /**
     * 设置列表
     * 
     * @param list
     */
    public void setList(List<SearchKeyDb> list) {
        // clear followed by addList replaces the rows instead of appending to them.
        clear();
        addList(list);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (datas == null) {
            return 0;
        }

        if (datas.size() == 0) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public SearchKeyDb getItem(int position) {
        // A null list or a position out of range gives null instead of throwing.
        if (datas == null || position < 0 || position >= datas.size()) {
            return null;
        } else {
            return datas.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getCount .. in .. position == " + position + " keyString == "
                + datas.get(position).getKey());
        ViewHolder holder;
        View viewRtn;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the row layout's root must be a RelativeLayout or the
            // cast fails.
            RelativeLayout view = (RelativeLayout) baseInflater.inflate(
                                                                        R.layout.search_history_key_item,
                                                                        null);
            holder.keyTextView = (TextView) view.findViewById(R.id.search_key);
            holder.leftImageView = (ImageView) view.findViewById(R.id.search_clear_img);
            view.setTag(holder);
            viewRtn = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
            viewRtn = convertView;
        }

        if (datas == null || datas.size() == 0) {
            AppLog.e(TAG, "getView,data error.");
            return viewRtn;
        }

        SearchKeyDb searchKeyDb = datas.get(position);
        AppLog.e(TAG, "getView,searchKeyDb:" + searchKeyDb);

        // The clear icon is hidden on every bind, so recycled rows never show it either.
        holder.leftImageView.setVisibility(View.GONE);
        setText(searchKeyDb.key, holder.keyTextView);
        // Left alignment and an 8dp left padding are applied on every bind, to whichever view is
        // reused. For example, at density 2.0 the padding is 16px.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) holder.keyTextView.getLayoutParams();
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        holder.keyTextView.setLayoutParams(textParams);
        holder.keyTextView.setPadding(
                                      (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                                                      baseContext.getResources()
                                                                              .getDisplayMetrics()),
                                      0, 0, 0);
        return viewRtn;
    }

    private class ViewHolder {
        TextView keyTextView;
        ImageView leftImageView;
    }

    /**
     * Null and empty keys both show as empty text.
     */
    private void setText(String str, TextView textView) {
        if (!TextUtils.isEmpty(str)) {
            textView.setText(str);
        } else {
            textView.setText("");
        }
    }

}
