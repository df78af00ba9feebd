/*
 * Wraps exactly one child view, sizes itself to it and centres it. When setSaturation is given a
 * value below 1, it draws that child through a colour filter. FancyCoverFlowAdapter creates and
 * reuses these wrappers and places each adapter item as child 0.
 */
package com.base.view.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one cover-flow item and draws it with the saturation its distance from the centre calls
 * for (1 full colour, 0 grey).
 */
class FancyCoverFlowItemWrapper extends ViewGroup {

    /**
     * At 1 the children are drawn without any filter.
     */
    private float mSaturation = 1f;
    private final Paint mPaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * The filter is rebuilt and the view redrawn only when the value changes, so repeated calls
     * with the same value cost nothing.
     */
    void setSaturation(float saturation) {
        if (saturation != mSaturation) {
            mSaturation = saturation;
            mColorMatrix.setSaturation(saturation);
            mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Centres the child: in a wrapper 200 pixels wide, a child 150 pixels wide gets left
            // 25.
            int left = (r - l - child.getMeasuredWidth()) / 2;
            int top = (b - t - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At full saturation or above, the children draw straight to the canvas and no offscreen
        // layer is allocated.
        if (mSaturation >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        // The children draw into an offscreen layer, which is composited through mPaint's
        // saturation filter when it is restored.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
