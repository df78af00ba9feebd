package com.elberel.funchat.login.labelcollect;

import android.content.Context;

import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.CommonAdapter;
import com.elberel.funchat.base.adapter.CommonViewHolder;

import java.util.List;

/**
 * Grid of the child tags of one parent tag: each cell shows the tag's name and its normal or
 * selected picture, after the item's isSelected.
 */
public class LableItemAdapter extends CommonAdapter<CommonGridItem> {

    public LableItemAdapter(Context context) {
        // A tag cell has the same shape as a course category cell: a picture over a name.
        super(context, R.layout.course_type_item);
    }

    @Override
    public void convert(CommonViewHolder helper, CommonGridItem item) {
        helper.setText(R.id.course_type_name, item.name);
        helper.setImageView(R.id.course_type_icon, item.isSelected ? item.sel_pic : item.nor_pic);
        helper.setTextSelecte(R.id.course_type_name, item.isSelected);
        helper.getConvertView().setActivated(item.isSelected);
    }

    /**
     * Shows exactly these items; the items themselves are shared, so selecting one here marks the
     * caller's item too.
     */
    public void restoreItems(List<CommonGridItem> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Unmarks every item; the caller redraws.
     */
    public void clearSelect() {
        for (CommonGridItem item : datas) {
            item.isSelected = false;
        }
    }
}
