package com.base.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections. Rows with the same header id share a section;
 * the section's header view is shown above its first row and, when sticky, at the top of the
 * list while the section scrolls by.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
