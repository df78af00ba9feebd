/*
 * Binds the teacher tier list to carousel items, setting each item's name and price text. The list
 * is the instance FindFragment refills, so count and items are read live and the fragment calls
 * notifyDataSetChanged after changing it. Item ids are just positions, and inflated views are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.elberel.funchat.tabfind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.fancycoverflow.FancyCoverFlowAdapter;
import com.elberel.funchat.R;

import java.util.List;

public class TeacherTypeAdapter extends FancyCoverFlowAdapter {

    private Context mCtx;
    private List<FindFragment.TeacherType> mTeacherTypeList;

    public TeacherTypeAdapter(Context ctx, List<FindFragment.TeacherType> teacherTypeList) {
        mCtx = ctx;
        // Kept by reference, so it reflects later changes made by FindFragment.
        mTeacherTypeList = teacherTypeList;
    }

    @Override
    public int getCount() {
        return mTeacherTypeList.size();
    }

    @Override
    public FindFragment.TeacherType getItem(int position) {
        return mTeacherTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; the tier's own id is not used here.
        return position;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated and its children looked up once; recycled views give them back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_teacher_type, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.teacher_type_icon);
            viewHolder.textTv = (TextView) convertView.findViewById(R.id.teacher_type_text);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.teacher_type_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FindFragment.TeacherType teacherType = getItem(position);
        viewHolder.textTv.setText(teacherType.name);
        viewHolder.priceTv.setText(teacherType.price);

        return convertView;
    }

    /**
     * Caches the child views of one item layout.
     */
    class ViewHolder {
        ImageView iconIv;
        TextView textTv;
        TextView priceTv;
    }

}
