/*
 * Backs a row of indicator dots, creating a fixed number of dots in the constructor and tracking
 * one selected index. setItemSelected stores the index and notifies the list, and getView then
 * marks only the dot at that index as selected on its ImageView. HorizontalListView in
 * LessonCardReviewActivity uses it to follow the carousel selection.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.log.AppLog;
import com.elberel.funchat.R;

import java.util.ArrayList;
import java.util.List;

public class PointsAdapter extends BaseAdapter {
    private static final String TAG = PointsAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private List<Point> mPoints;
    /**
     * Starts at 0, so the first dot shows as selected before any call. An index outside 0..count-1
     * leaves every dot unselected.
     */
    public int selectedPosition;

    public static class Point {
        public boolean isSelected;
    }

    public PointsAdapter(Context context, int size) {
        mInflater = LayoutInflater.from(context);
        mPoints = new ArrayList<>();
        // A size of zero or less creates no dots, so getCount returns 0.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Point p = new Point();
                p.isSelected = false;
                mPoints.add(p);
            }

        }

    }

    public void setItemSelected(int position) {
        this.selectedPosition = position;
        // Notifying makes the list view rebind every dot, which clears the old highlight and sets
        // the new one.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppLog.d(TAG, "getView,position:" + position);

        ViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.point_lay, null);
            viewHolder = new ViewHolder();
            // The inflated root itself is cast to ImageView, so point_lay's root view must be an
            // ImageView.
            viewHolder.imageView = (ImageView) convertView;
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        // Selection depends only on selectedPosition, not on the Point objects in the list.
        if (position == selectedPosition) {
            viewHolder.imageView.setSelected(true);
        } else {
            viewHolder.imageView.setSelected(false);
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return mPoints != null ? mPoints.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mPoints == null) ? null : ((position >= 0) && (position < mPoints.size()) ? mPoints
                .get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
