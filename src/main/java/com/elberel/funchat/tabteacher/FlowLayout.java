/*
 * Measures every visible child with an unlimited height, then runs one shared pass,
 * layoutChildren, twice. In onMeasure the pass sizes this view from the widest line and the total
 * height; in onLayout it places the children within the width actually given. mContentHeight
 * carries the height out of that pass, so onMeasure must call layoutChildren before it reads the
 * field. The layout-params overrides give every child MarginLayoutParams, which the pass casts to
 * without checking.
 */
package com.elberel.funchat.tabteacher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when the next child does not fit.
 * Children's margins are kept; gone children take no space.
 */
public class FlowLayout extends ViewGroup {

    private float mHorizontalSpacing;
    private float mVerticalSpacing;
    private int mContentHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pixels between two children on one line, besides their margins.
     */
    public void setHorizontalSpacing(float pixels) {
        mHorizontalSpacing = pixels;
        requestLayout();
    }

    /**
     * Pixels between two lines, besides the children's margins.
     */
    public void setVerticalSpacing(float pixels) {
        mVerticalSpacing = pixels;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all children sit on one line. Otherwise
        // the horizontal padding is taken off the offered width.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Children are measured with an UNSPECIFIED height, so each one reports its own height and
        // each line grows to its tallest child.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Passes the parent's own width spec, which measureChildWithMargins narrows by
                // this view's padding and the child's margins before measuring the child.
                measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            }
        }
        int usedWidth = layoutChildren(maxWidth, false);
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = mContentHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the content size at an AT_MOST limit and uses the exact size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, which can differ from the limit used while measuring, so lines may
        // break in other places than they did during measurement.
        layoutChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured children (placing them when layout is true) in lines at most maxWidth
     * wide; returns the widest line and leaves the total height in mContentHeight.
     */
    private int layoutChildren(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The spacing is truncated to whole pixels, so 4.7 becomes 4. The first child of a
            // line gets no spacing.
            int spacing = lineEmpty ? 0 : (int) mHorizontalSpacing;
            // A child never wraps away from an empty line, so a child wider than maxWidth takes a
            // line on its own and overflows it. For example, with maxWidth 100, spacing 10 and
            // children of 60 and 40: 60 + 10 + 40 = 110 > 100, so the 40 starts line two at x = 0.
            if (!lineEmpty && x + spacing + childWidth > maxWidth) {
                // Wrap: the child starts the next line.
                y += lineHeight + (int) mVerticalSpacing;
                x = 0;
                lineHeight = 0;
                spacing = 0;
            }
            x += spacing;
            if (layout) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                // Margins shift where the child is placed, but its bounds are only its measured
                // size.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += childWidth;
            // The widest value includes the children's margins but never includes spacing after
            // the last child of a line.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
        // With no visible children, both the height and the returned width are 0.
        mContentHeight = y + lineHeight;
        return widest;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything that is not MarginLayoutParams is converted by
        // generateLayoutParams(ViewGroup.LayoutParams), so the cast in layoutChildren holds.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }
}
