/*
 * Shows a list of title and content pairs that starts collapsed to its first MIN_SHOW_NUM rows and
 * expands when a footer view is tapped. The footer's selected state is the expand flag. getView
 * hides rows at or past MIN_SHOW_NUM unless the footer exists and is selected, and
 * onFootViewOnlick flips that state and refreshes. setFootView must run after sampleInfos holds a
 * list, because it reads that list's size. Items come in through the restore, add and clear
 * methods, and each of these refreshes the list.
 */
package com.elberel.funchat.tabteacher.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import java.util.LinkedList;
import java.util.List;

public class SampleInfosAdapter extends BaseAdapter {

    private final static String TAG = SampleInfosAdapter.class.getSimpleName();

    /**
     * Number of rows visible while collapsed; with 1, only position 0 shows.
     */
    public static final int MIN_SHOW_NUM = 1;

    public int mCurPage = 0;

    public List<SampleInfo> sampleInfos;

    private LayoutInflater mInflater;

    private View footView;

    /**
     * Plain holder of one title and content; a null or empty field is shown as empty text.
     */
    public static class SampleInfo {
        public String title;

        public String content;
    }

    class ViewHolder {

        TextView titleTextView;
        TextView contentTextView;

    }

    SampleInfosAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setFootView(View footView) {
        this.footView = footView;

        if (footView != null) {

            // The footer appears only when there is something to reveal: with 2 items it shows,
            // and with 0 or 1 it is hidden.
            if (sampleInfos.size() > MIN_SHOW_NUM) {
                footView.setVisibility(View.VISIBLE);
            } else {
                footView.setVisibility(View.GONE);
            }

            // Starts in the unselected state, so only the first rows show until the first click expands them.
            footView.setSelected(false);

            // Rebinds the rows so the collapsed state takes effect at once.
            notifyDataSetChanged();

            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onFootViewOnlick();
                }
            });
        }

    }

    @Override
    public int getCount() {

        if (sampleInfos == null) {
            return 0;
        } else {
            return sampleInfos.size();
        }
    }

    @Override
    public Object getItem(int arg0) {

        if (sampleInfos == null) {
            return null;
        } else if (arg0 >= 0 && arg0 < sampleInfos.size()) {
            return sampleInfos.get(arg0);
        }

        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sample_info_item, parent, false);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data or a null entry, the recycled view is returned unbound and keeps its
        // earlier text.
        if (sampleInfos == null || sampleInfos.size() == 0) {
            return convertView;
        }
        SampleInfo sampleInfo = sampleInfos.get(position);
        if (sampleInfo == null) {
            return convertView;
        }

        setText(sampleInfo.title, holder.titleTextView);
        setText(sampleInfo.content, holder.contentTextView);
        // Example: with 3 items collapsed, position 0 shows and positions 1 and 2 are GONE. Once
        // the footer is selected, all three show. Without a footer, rows past the first stay
        // hidden.
        if (position >= MIN_SHOW_NUM && (footView == null || !footView.isSelected())) {
            convertView.setVisibility(View.GONE);
        } else {

            // Visibility must be restored here, because a recycled view may have been set to GONE
            // for a later position.
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void setText(String text, TextView textView) {
        if (text != null && text.length() > 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Keeps the caller's list object, so later add or clear calls change that same list.
     */
    public void restoreSampleInfoItems(List<SampleInfo> items) {
        sampleInfos = items;

        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. The list is created on first use so items can be appended
     * before any restore.
     */
    public void addSampleInfoItems(List<SampleInfo> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (sampleInfos == null) {
            sampleInfos = new LinkedList<SampleInfo>();
        }

        sampleInfos.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A null item is ignored, and the list is created if none exists yet.
     */
    public void addSampleInfoItem(SampleInfo item) {
        if (item == null) {
            return;
        }
        if (sampleInfos == null) {
            sampleInfos = new LinkedList<SampleInfo>();
        }

        sampleInfos.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        if (sampleInfos != null) {
            sampleInfos.clear();
        } else {
            sampleInfos = new LinkedList<SampleInfo>();
        }
        notifyDataSetChanged();
    }

    /**
     * to decide to show all or not
     */
    public void onFootViewOnlick() {

        // The analytics event is sent on every call, even when there is no footer to toggle.
        FunChatApplication.getInstance().umengEvent("13");

        if (footView == null) {
            return;
        }

        // Flips between collapsed and expanded; the refresh below then re-applies the visibility
        // rule in getView.
        if (footView.isSelected()) {
            footView.setSelected(false);
        } else {
            footView.setSelected(true);
        }

        notifyDataSetChanged();
    }

}
