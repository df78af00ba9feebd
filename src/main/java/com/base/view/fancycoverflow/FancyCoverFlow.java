/*
 * A Gallery that restyles each child on every draw according to its distance from the centre. With
 * static transformations enabled, the framework asks getChildStaticTransformation for each child.
 * That method turns the child's offset into a signed amount between -1 and 1 and scales rotation,
 * alpha, size and, for wrapper children, saturation by it. The setters only store values, which
 * are read on the next draw.
 */
package com.base.view.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.base.R;

/**
 * A Gallery that shows its items as a cover flow: items away from the centre are turned by up to
 * maxRotation degrees, shrunk towards unselectedScale, faded towards unselectedAlpha and greyed
 * towards unselectedSaturation, the more the further they are, up to actionDistance pixels.
 */
public class FancyCoverFlow extends Gallery {

    /** Means: the effects reach their full strength at half the cover flow's width. */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * Each unselected value is what an item gets at full distance; a value of 1 turns that effect
     * off.
     */
    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedSaturation = 0f;
    private float mUnselectedScale = 0.75f;
    private int mMaxRotation = 75;
    private float mScaleDownGravity = 0.5f;
    /**
     * Distance in pixels at which the effects peak; ACTION_DISTANCE_AUTO derives it from the
     * widths on each call.
     */
    private int mActionDistance = ACTION_DISTANCE_AUTO;

    /**
     * Reused for every child; save and restore keep one child's rotation out of the next.
     */
    private final Camera mCamera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this the framework never asks for per-child transformations.
        setStaticTransformationsEnabled(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
            try {
                mActionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, ACTION_DISTANCE_AUTO);
                mScaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, mScaleDownGravity);
                mMaxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, mMaxRotation);
                mUnselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, mUnselectedAlpha);
                mUnselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, mUnselectedSaturation);
                mUnselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, mUnselectedScale);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Non-null adapters must be FancyCoverFlowAdapter; null is still accepted.
        if (adapter != null && !(adapter instanceof FancyCoverFlowAdapter)) {
            throw new ClassCastException("FancyCoverFlow takes a FancyCoverFlowAdapter");
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // Passed on to Gallery and also kept for the alpha computed below.
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    /** Where a shrunk item stays anchored: 0 its top, 0.5 its middle, 1 its bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int coverFlowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int coverFlowCenter = getPaddingLeft() + coverFlowWidth / 2;
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();
        int childCenter = child.getLeft() + childWidth / 2;

        // AUTO gives the centre distance at which the child's edge meets the content edge: a 600
        // wide flow and a 200 wide child give 400.
        int actionDistance = mActionDistance == ACTION_DISTANCE_AUTO
                ? (int) ((coverFlowWidth + childWidth) / 2f) : mActionDistance;
        // A child centred 200 pixels right of centre with distance 400 gets 0.5, one on the left
        // gets -0.5, and anything beyond is capped at ±1. A distance of 0 or less disables every
        // effect.
        float effectsAmount = actionDistance <= 0 ? 0
                : Math.min(1f, Math.max(-1f, (1f / actionDistance) * (childCenter - coverFlowCenter)));
        // Alpha, saturation and scale use the unsigned strength; rotation keeps the sign so the
        // two sides turn opposite ways.
        float strength = Math.abs(effectsAmount);

        // The Transformation is cleared first so no earlier values remain in it.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (mUnselectedAlpha != 1f) {
            // Alpha 0.3 at strength 0.5 gives 1 - 0.7 × 0.5 = 0.65.
            t.setAlpha(1f - (1f - mUnselectedAlpha) * strength);
        }
        // Only wrapper children receive a saturation; other children are left as they are.
        if (mUnselectedSaturation != 1f && child instanceof FancyCoverFlowItemWrapper) {
            ((FancyCoverFlowItemWrapper) child).setSaturation(1f - (1f - mUnselectedSaturation) * strength);
        }

        Matrix matrix = t.getMatrix();
        float rotation = mMaxRotation * effectsAmount;
        if (rotation != 0) {
            mCamera.save();
            // The camera turns the opposite way: maxRotation 75 at amount 0.5 rotates by -37.5
            // degrees about the Y axis.
            mCamera.rotateY(-rotation);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // The camera rotates about the origin; translating by half the size before and after
            // moves the pivot to the child's centre.
            matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            matrix.postTranslate(childWidth / 2f, childHeight / 2f);
        }
        if (mUnselectedScale != 1f) {
            // Scale 0.75 at strength 0.5 gives 0.875. The child is anchored at its horizontal
            // middle and at mScaleDownGravity of its height.
            float scale = 1f - (1f - mUnselectedScale) * strength;
            matrix.postScale(scale, scale, childWidth / 2f, childHeight * mScaleDownGravity);
        }
        // Always true, so the transformation is applied to every child, including a centred one
        // with no visible effect.
        return true;
    }
}
