package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
<<<<<<< HEAD
import android.widget.ImageView;

/**
 * 通话菜单的圆形按钮: 按正常、按下、选中、不可用四种状态画圆形背景和描边, 图标居中, 可随屏幕方向旋转
 */
public class CircleButton extends ImageView implements Rotatable {

    private int mStrokeWidth, mStrokeColor;
    private int mDisabledStrokeWidth, mDisabledStrokeColor;
    private int mNormalColor, mPressedColor, mDisabledColor, mSelectedColor;
    private boolean mHasSelectedColor;

    public CircleButton(Context context) {
        this(context, null);
=======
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
>>>>>>> appbase
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
<<<<<<< HEAD
        setScaleType(ScaleType.CENTER);
        setClickable(true);
=======
>>>>>>> appbase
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

<<<<<<< HEAD
=======
    /**
     * Without a selected colour, a selected button looks like a normal one.
     */
    public void setBackgroundSelectedColor(int color) {
        mSelectedColor = color;
        updateBackground();
    }

>>>>>>> appbase
    public void setBackgroundDisabledColor(int color) {
        mDisabledColor = color;
        updateBackground();
    }

<<<<<<< HEAD
    public void setBackgroundSelectedColor(int color) {
        mSelectedColor = color;
        mHasSelectedColor = true;
        updateBackground();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        float rotation = -orientation;
        if (animation) {
            animate().rotation(rotation).setDuration(200).start();
        } else {
            setRotation(rotation);
        }
    }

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
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
=======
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
>>>>>>> appbase
        return d;
    }
}
