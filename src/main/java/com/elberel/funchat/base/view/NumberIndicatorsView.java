/*
 * Draws a small round badge with a bold centered count. The constructor fixes a minimum size of
 * 22sp and adds the text view. setNum writes the count, capped as 99+. setStyle picks one of two
 * color schemes and builds a rounded background whose radius is half that size, so there is no
 * background until setStyle runs.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NumberIndicatorsView extends RelativeLayout {

    private TextView mNumberTextView;

    /**
     * Badge size of 22sp converted to pixels, e.g. 44 at a scaled density of 2; used for both the
     * minimum size and the corner radius.
     */
    private int px;

    /**
     * Delegates to the two-argument constructor, which creates the text view and sets
     * px.
     */
    public NumberIndicatorsView(Context context) {
        this(context, null);
    }

    public NumberIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, context.getResources()
                .getDisplayMetrics());
        setMinimumHeight(px);
        setMinimumWidth(px);

        mNumberTextView = new TextView(context);
        mNumberTextView.setSingleLine(true);
        mNumberTextView.setText("");
        mNumberTextView.setTextSize(13);
        mNumberTextView.setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        mNumberTextView.setTypeface(typeface);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mNumberTextView, params);
    }

    public void setNum(int num) {
        // Negative counts leave the previous text in place.
        if (num >= 0 && num < 100) {
            mNumberTextView.setText(String.valueOf(num));
        } else if (num >= 100) {
            mNumberTextView.setText("99+");
        }
    }

    public void setStyle(int style) {
        int color = Color.WHITE;
        int bg = 0;
        // Style 0 gives accent-colored text on white; any other value gives white text on the
        // accent color.
        if (style == 0) {
            color = Color.parseColor("#f92f47");
            bg = Color.WHITE;
        } else {
            bg = Color.parseColor("#f92f47");
        }
        mNumberTextView.setTextColor(color);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bg);
        // Half the minimum size, e.g. 22 for 44 px, so a badge at minimum height has fully rounded
        // ends.
        shape.setCornerRadius((px / 2));
        setBackgroundDrawable(shape);
    }

}
