package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round icon button of the call screen: its circle takes one colour per state (normal, pressed,
 * selected, disabled) and a ring, which is drawn in its own colour while disabled.
 */
public class CircleButton extends ImageButton {

    private int mStrokeWidth;
    private int mStrokeColor;
    private int mDisabledStrokeWidth;
    private int mDisabledStrokeColor;
    private int mNormalColor;
    private int mPressedColor;
    private int mDisabledColor;
    private Integer mSelectedColor;

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(int width, int color) {
        mStrokeWidth = width;
        mStrokeColor = color;
        updateBackground();
    }

    public void setDisabledStroke(int width, int color) {
        mDisabledStrokeWidth = width;
        mDisabledStrokeColor = color;
        updateBackground();
    }

    public void setBackgroundNormalColor(int color) {
        mNormalColor = color;
        updateBackground();
    }

    public void setBackgroundPressedColor(int color) {
        mPressedColor = color;
        updateBackground();
    }

    /**
     * Without a selected colour, a selected button looks like a normal one.
     */
    public void setBackgroundSelectedColor(int color) {
        mSelectedColor = color;
        updateBackground();
    }

    public void setBackgroundDisabledColor(int color) {
        mDisabledColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                circle(mDisabledColor, mDisabledStrokeWidth, mDisabledStrokeColor));
        states.addState(new int[]{android.R.attr.state_pressed},
                circle(mPressedColor, mStrokeWidth, mStrokeColor));
        if (mSelectedColor != null) {
            states.addState(new int[]{android.R.attr.state_selected},
                    circle(mSelectedColor, mStrokeWidth, mStrokeColor));
        }
        states.addState(new int[]{}, circle(mNormalColor, mStrokeWidth, mStrokeColor));
        setBackground(states);
    }

    private static GradientDrawable circle(int color, int strokeWidth, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
