package com.base.view.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * Adapter of a FancyCoverFlow: subclasses make each item in getCoverFlowItem, and the adapter
 * wraps it so the cover flow can grey it out when it is away from the centre.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        FancyCoverFlowItemWrapper wrapper;
        View wrapped = null;
        if (reusableView instanceof FancyCoverFlowItemWrapper) {
            wrapper = (FancyCoverFlowItemWrapper) reusableView;
            if (wrapper.getChildCount() > 0) {
                wrapped = wrapper.getChildAt(0);
            }
            wrapper.removeAllViews();
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }
        wrapped = getCoverFlowItem(position, wrapped, parent);
        if (wrapped == null) {
            throw new NullPointerException("getCoverFlowItem() returned null for position " + position);
        }
        ViewGroup.LayoutParams lp = wrapped.getLayoutParams();
        wrapper.addView(wrapped);
        wrapper.setLayoutParams(lp != null ? new Gallery.LayoutParams(lp.width, lp.height)
                : new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
