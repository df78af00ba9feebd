// Stand-in for com.daimajia.slider.library.Indicators.PagerIndicator (daimajia AndroidImageSlider):
// the row of dots under the slides, one per slide, the current one highlighted.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private static final int SELECTED = Color.WHITE;
    private static final int UNSELECTED = 0x80FFFFFF;

    /**
     * Only this constructor exists here, unlike the library's PagerIndicator, which also takes an
     * AttributeSet, so this stub cannot be inflated from a layout file.
     */
    public PagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
    }

    /** Rebuilds the dots for count slides, highlighting the one at current. */
    public void setCount(int count, int current) {
        removeAllViews();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = dp(3);
            addView(dot, lp);
        }
        onPageSelected(current);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground())
                    .setColor(i == position ? SELECTED : UNSELECTED);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
