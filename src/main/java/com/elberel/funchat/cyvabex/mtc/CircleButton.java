/*
 * Draws a round button background as a set of oval drawables, one per view state, with the icon
 * shown centered and unscaled, and turns the whole view against the device orientation. Every
 * setter stores its values and then rebuilds the whole background through updateBackground, so
 * setters may be called in any order and the last call wins. Colors and widths default to 0, which
 * gives transparent ovals with no stroke until they are set.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 通话菜单的圆形按钮: 按正常、按下、选中、不可用四种状态画圆形背景和描边, 图标居中, 可随屏幕方向旋转
 */
public class CircleButton extends ImageView implements Rotatable {

    /**
     * The enabled stroke is shared by the pressed, selected and normal ovals; only the disabled
     * oval has its own.
     */
    private int mStrokeWidth, mStrokeColor;
    private int mDisabledStrokeWidth, mDisabledStrokeColor;
    private int mNormalColor, mPressedColor, mDisabledColor, mSelectedColor;
    /**
     * Stays false until setBackgroundSelectedColor runs. Until then no selected entry exists, so a
     * selected button shows the normal oval.
     */
    private boolean mHasSelectedColor;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER draws the icon at its own size in the middle of the circle, without scaling it to
        // the view.
        setScaleType(ScaleType.CENTER);
        // Makes the view take touches, so it enters the pressed state that the background reacts
        // to.
        setClickable(true);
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

    public void setBackgroundDisabledColor(int color) {
        mDisabledColor = color;
        updateBackground();
    }

    public void setBackgroundSelectedColor(int color) {
        mSelectedColor = color;
        mHasSelectedColor = true;
        updateBackground();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Turns the view opposite to the orientation so the icon stays upright. An orientation of
        // 90 gives a rotation of -90 degrees.
        float rotation = -orientation;
        if (animation) {
            animate().rotation(rotation).setDuration(200).start();
        } else {
            setRotation(rotation);
        }
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the order of addState calls
     * decides priority. Disabled comes first, so a disabled button never shows pressed or
     * selected. Pressed beats selected. The empty set goes last and matches every state as the
     * fallback. For example, an enabled button that is both pressed and selected shows the pressed
     * oval.
     */
    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                oval(mDisabledColor, mDisabledStrokeWidth, mDisabledStrokeColor));
        states.addState(new int[]{android.R.attr.state_pressed},
                oval(mPressedColor, mStrokeWidth, mStrokeColor));
        if (mHasSelectedColor) {
            states.addState(new int[]{android.R.attr.state_selected},
                    oval(mSelectedColor, mStrokeWidth, mStrokeColor));
        }
        states.addState(new int[]{}, oval(mNormalColor, mStrokeWidth, mStrokeColor));
        setBackground(states);
    }

    private static GradientDrawable oval(int color, int strokeWidth, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        // A width of 0 or less skips setStroke, so the oval is drawn with no outline.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }
}
