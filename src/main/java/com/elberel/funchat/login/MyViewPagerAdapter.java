/*
 * Serves a fixed list of ready-made views to a ViewPager, one per page. Each view is added to the
 * container when its page is created and removed when it is destroyed, and the view itself is the
 * page key. The list is held by reference, not copied, so changing it requires
 * notifyDataSetChanged.
 */
package com.elberel.funchat.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the given views, one view per page, in the list's order.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public MyViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that still has another parent makes addView throw, so each view must be detached
        // before it is reused.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
