// Stand-in for com.daimajia.slider.library.SliderLayout (daimajia AndroidImageSlider). The served
// 1.1.5 lacks setSliderScrollable(boolean), which the app calls. Written from the app's calls: a
// ViewPager of slides with a dot indicator, optional auto-cycling and a switch that blocks swiping.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    /** Page transitions. Default is the ViewPager's own sideways slide. */
    public enum Transformer {
        /**
         * Only Default is offered, and setPresetTransformer ignores its argument; the library's
         * enum also lists animated transitions such as Accordion, CubeIn and ZoomOut, and it
         * applies the one chosen.
         */
        Default
    }

    /** Where the dot indicator sits over the slides. */
    public enum PresetIndicators {
        /**
         * Only this placement exists here, while the library can also place the indicator at the
         * left or right bottom or along the top.
         */
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final SliderPager mPager;
    private final PagerIndicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = 4000;
    private boolean mCycling;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides are replaced wholesale, so every page is rebuilt on a change.
            return POSITION_NONE;
        }
    };

    /**
     * A touch on the slides doesn't pause this cycle, while the library pauses auto-cycling when a
     * touch goes down.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            if (count > 1) {
                // After the last slide the pager animates back to the first, whereas the library
                // wraps its adapter so the pages run on without end.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new SliderPager(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new PagerIndicator(context);
        mPager.addOnPageChangeListener(mIndicator);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        onSlidesChanged();
    }

    public void removeAllSliders() {
        mSliders.clear();
        onSlidesChanged();
    }

    private void onSlidesChanged() {
        mAdapter.notifyDataSetChanged();
        mIndicator.setCount(mSliders.size(), mPager.getCurrentItem());
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        mIndicator.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible
                ? VISIBLE : INVISIBLE);
    }

    public void startAutoCycle() {
        mHandler.removeCallbacks(mCycle);
        mCycling = true;
        mHandler.postDelayed(mCycle, mDuration);
    }

    public void stopAutoCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycle);
    }

    /** Time between automatic page changes, in milliseconds. */
    public void setDuration(long duration) {
        mDuration = duration;
        if (mCycling) {
            startAutoCycle();
        }
    }

    public void setPresetTransformer(Transformer transformer) {
        // Default: no transformer, the pages slide sideways.
        mPager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.gravity = preset.gravity;
        mIndicator.setLayoutParams(lp);
    }

    /** When false the user can't swipe between slides; taps still reach them. */
    public void setSliderScrollable(boolean scrollable) {
        mPager.mScrollable = scrollable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the handler from holding a detached slider; cycling resumes on attach.
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private static class SliderPager extends ViewPager {
        boolean mScrollable = true;

        SliderPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mScrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollable && super.onTouchEvent(ev);
        }
    }
}
