package com.elberel.funchat.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a CommonAdapter: its view, kept in the view's tag, and the child views found so far.
 */
public class CommonViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            holder = new CommonViewHolder(context, parent, layoutId);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageView(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view);
    }

    public void setTextSelecte(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }

    public int getPosition() {
        return mPosition;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
