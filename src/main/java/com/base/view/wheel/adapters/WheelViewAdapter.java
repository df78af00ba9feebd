package com.base.view.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /** The blank row shown above the first and below the last item. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
