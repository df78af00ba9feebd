/*
 * Binds course categories to grid cells and marks one of them as selected: the cell at
 * mCurPosition gets the selected picture, activated state and selected text, every other cell the
 * normal picture. The fragment sets this index and then redraws the affected cells.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Context;

import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.CommonAdapter;
import com.elberel.funchat.base.adapter.CommonViewHolder;
import com.elberel.funchat.login.labelcollect.CommonGridItem;

/**
 * 课程分类适配器
 */
public class CourseCategoryAdapter extends CommonAdapter<CommonGridItem> {

    /**
     * -1 matches no cell, so nothing is highlighted until setCurrentPosition is called.
     */
    private int mCurPosition = -1;

    public CourseCategoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder helper, CommonGridItem item) {
        helper.setText(R.id.course_type_name, item.name);
        if (helper.getPosition() == mCurPosition) {
            helper.setImageView(R.id.course_type_icon, item.sel_pic);
            helper.getConvertView().setActivated(true);
            helper.setTextSelecte(R.id.course_type_name, true);
        } else {
            helper.setImageView(R.id.course_type_icon, item.nor_pic);
            helper.getConvertView().setActivated(false);
            helper.setTextSelecte(R.id.course_type_name, false);
        }
    }

    public void setCurrentPosition(int pos) {
        mCurPosition = pos;
    }
}
