package com.elberel.funchat.tabteacher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image (an avatar) with a ring of the colour given to setColor around it.
 */
public class ImageViewWithStroke extends ImageView {

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();

    public ImageViewWithStroke(Context context) {
        this(context, null);
    }

    public ImageViewWithStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mStrokePaint.setColor(0);
    }

    /**
     * Colour of the ring; a transparent colour hides it.
     */
    public void setColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is drawn inside the view's bounds, over the image's edge.
        canvas.drawCircle(cx, cy, radius - mStrokePaint.getStrokeWidth() / 2, mStrokePaint);
    }
}
