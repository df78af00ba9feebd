package com.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that dims everything behind it except one opening (a circle, a rectangle or a
 * rounded rectangle), which stays clear so the part of the screen under it stands out. Its child
 * views are drawn above the dimming.
 */
public class PullOutLayout extends RelativeLayout {

    private static final int DIM_COLOR = 0xB3000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mHole = new RectF();
    private int mShape = SHAPE_NONE;
    private float mCornerRadius;

    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_RECT = 2;
    private static final int SHAPE_ROUND_RECT = 3;

    public PullOutLayout(Context context) {
        this(context, null);
    }

    public PullOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(DIM_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** A round opening centred on (x, y). */
    public void setCircleLocation(int x, int y, int radius) {
        mShape = SHAPE_CIRCLE;
        mHole.set(x - radius, y - radius, x + radius, y + radius);
        invalidate();
    }

    /** A rectangular opening from (left, top), width wide, down to bottom. */
    public void setRectLocation(int left, int top, int width, int bottom) {
        mShape = SHAPE_RECT;
        mHole.set(left, top, left + width, bottom);
        invalidate();
    }

    /** A rectangular opening with rounded corners of the given radius. */
    public void setRoundRectLocation(float left, float top, float right, float bottom, int radius) {
        mShape = SHAPE_ROUND_RECT;
        mHole.set(left, top, right, bottom);
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        switch (mShape) {
            case SHAPE_CIRCLE:
                mPath.addOval(mHole, Path.Direction.CW);
                break;
            case SHAPE_RECT:
                mPath.addRect(mHole, Path.Direction.CW);
                break;
            case SHAPE_ROUND_RECT:
                mPath.addRoundRect(mHole, mCornerRadius, mCornerRadius, Path.Direction.CW);
                break;
            default:
                break;
        }
        canvas.drawPath(mPath, mPaint);
        super.dispatchDraw(canvas);
    }
}
