/*
 * Clips the image to a rounded rectangle with its own radius per corner, or to an oval, then
 * strokes an optional border along the same shape. Every setting is read from layout attributes in
 * the constructor. onDraw rebuilds the shared path twice: once at full size for the clip, and once
 * inset by half the border width for the border.
 */
package com.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.R;

/**
 * An ImageView whose corners can each be rounded by its own radius, or which can be an oval,
 * with an optional border.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * The x and y radius pairs for the top left, top right, bottom right and bottom left corners,
     * in the order addRoundRect takes; each corner uses one value for both.
     */
    private final float[] mRadii = new float[8];
    private boolean mOval;
    /**
     * Stays 0, so no border is drawn, unless the layout sets a width.
     */
    private float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int borderColor = 0xFF000000;
        if (attrs != null) {
            // defStyle lets a theme supply default values for these attributes.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
            try {
                float lt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
                float rt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
                float rb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
                float lb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
                mRadii[0] = mRadii[1] = lt;
                mRadii[2] = mRadii[3] = rt;
                mRadii[4] = mRadii[5] = rb;
                mRadii[6] = mRadii[7] = lb;
                mBorderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
                borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, borderColor);
                mOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
            } finally {
                a.recycle();
            }
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private void buildPath(float inset) {
        mPath.reset();
        // The path is rebuilt on each draw, so size changes need no extra handling.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mOval) {
            // Oval mode ignores the corner radii.
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildPath(0);
        // The clip covers only the image; restoring it before the border keeps the stroke from
        // being cut by it.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so a 4 pixel border drawn along a path 2 pixels in
            // stays inside the view.
            buildPath(mBorderWidth / 2);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
