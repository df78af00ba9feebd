/*
 * Draws the whole switch in onDraw from mProcess, a thumb position from 0 to 1. mProcess also sets
 * the track colour by blending the off and on colours. setChecked moves mProcess either at once or
 * through a ValueAnimator whose duration follows the configured velocity, and each animation frame
 * redraws. Sizes come from an SBConfiguration built from density defaults and XML attributes, or
 * replaced by setConfiguration. trackWidth and trackHeight derive the measured size from it.
 */
package com.base.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.base.R;

/**
 * An on/off switch drawn as a rounded track with a sliding thumb. A tap toggles it; the track
 * colour moves from the off colour to the on colour as the thumb slides. Being a CompoundButton,
 * it reports changes to its OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private SBConfiguration mConf;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** Thumb position: 0 all the way off, 1 all the way on. */
    private float mProcess;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute values override the density-scaled defaults one by one.
        SBConfiguration conf = SBConfiguration.getDefault(context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            try {
                conf.onColor = a.getColor(R.styleable.SwitchButton_onColor, conf.onColor);
                conf.offColor = a.getColor(R.styleable.SwitchButton_offColor, conf.offColor);
                conf.thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, conf.thumbColor);
                conf.thumbPressedColor = a.getColor(R.styleable.SwitchButton_thumbPressedColor, conf.thumbPressedColor);
                conf.thumbWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_width, conf.thumbWidth);
                conf.thumbHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_height, conf.thumbHeight);
                conf.thumbMargin = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_margin, conf.thumbMargin);
                conf.radius = a.getDimension(R.styleable.SwitchButton_conor_radius, conf.radius);
                conf.measureFactor = a.getFloat(R.styleable.SwitchButton_measureFactor, conf.measureFactor);
                conf.velocity = a.getFloat(R.styleable.SwitchButton_animationVelocity, conf.velocity);
            } finally {
                a.recycle();
            }
        }
        mConf = conf;
        setClickable(true);
        setFocusable(true);
        setBackground(null);
        // Places the thumb for a checked state set during construction, when setChecked skipped
        // the drawing update.
        mProcess = isChecked() ? 1f : 0f;
    }

    public void setConfiguration(SBConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        // Stored as a copy, so later changes to the caller's object do not affect this switch
        // until it is passed in again.
        mConf = configuration.copy();
        requestLayout();
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Taken before the super call, which updates isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // CompoundButton's constructor calls this before the configuration exists.
        if (mConf == null) {
            return;
        }
        float target = checked ? 1f : 0f;
        if (mAnimator != null) {
            // A running slide is stopped, and the new one starts from the current mProcess, so
            // reversing mid-slide continues from where the thumb is.
            mAnimator.cancel();
        }
        // Without a change, or before attachment, the thumb jumps straight to its end position.
        if (!changed || !isAttachedToWindow()) {
            mProcess = target;
            invalidate();
            return;
        }
        float distance = trackWidth() - mConf.thumbWidth - 2 * mConf.thumbMargin;
        // Time is the remaining fraction times the travel, divided by the velocity. At density 2,
        // a thumb of 48 and a margin of 4 give a 104-pixel track and 48 pixels of travel, so at
        // 0.5 pixels per millisecond a full slide takes 96 ms and half a slide takes 48 ms.
        long duration = mConf.velocity > 0 ? (long) (Math.abs(target - mProcess) * distance / mConf.velocity) : 0;
        mAnimator = ValueAnimator.ofFloat(mProcess, target);
        // Never less than 1 ms, which is also the duration when velocity is 0 or below.
        mAnimator.setDuration(Math.max(duration, 1));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProcess = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private int trackWidth() {
        // The thumb width times measureFactor, plus a margin on each side.
        return (int) (mConf.thumbWidth * mConf.measureFactor) + 2 * mConf.thumbMargin;
    }

    private int trackHeight() {
        return mConf.thumbHeight + 2 * mConf.thumbMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = trackWidth() + getPaddingLeft() + getPaddingRight();
        int h = trackHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = (getHeight() - trackHeight()) / 2f;
        // Clamping to half the track height keeps the ends at most semicircular.
        float radius = Math.min(mConf.radius, trackHeight() / 2f);

        mPaint.setColor(blend(mConf.offColor, mConf.onColor, mProcess));
        if (!isEnabled()) {
            // Halving the alpha dims a disabled switch: 255 becomes 127.
            mPaint.setAlpha(mPaint.getAlpha() / 2);
        }
        mRect.set(left, top, left + trackWidth(), top + trackHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float travel = trackWidth() - mConf.thumbWidth - 2 * mConf.thumbMargin;
        // mProcess 0 puts the thumb one margin from the left end of the track, and 1 puts it one
        // margin from the right end.
        float thumbLeft = left + mConf.thumbMargin + travel * mProcess;
        float thumbTop = top + mConf.thumbMargin;
        mPaint.setColor(isPressed() ? mConf.thumbPressedColor : mConf.thumbColor);
        mRect.set(thumbLeft, thumbTop, thumbLeft + mConf.thumbWidth, thumbTop + mConf.thumbHeight);
        // The thumb's corner radius is reduced by the margin so its corners follow the curve of
        // the track.
        float thumbRadius = Math.max(radius - mConf.thumbMargin, 0);
        canvas.drawRoundRect(mRect, thumbRadius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel, alpha included, is interpolated separately and truncated: a channel going
        // from 0 to 255 at ratio 0.5 gives 127.
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * ratio);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
