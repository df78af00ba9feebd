/*
 * Shows a text capped at a number of lines with a toggle button beneath it, and decides in
 * onMeasure whether the button is needed. findViews binds or creates both views and routes their
 * clicks to onClick. onClick flips mCollapsed, swaps the button image and sets mRelayout. On the
 * next measure pass with mRelayout set, the full text is measured with the button gone. If the
 * text runs past mMaxCollapsedLines, it is capped when collapsed and the button is shown before a
 * second measure. setText also sets mRelayout, so each new text is checked again.
 */
package com.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.R;

/**
 * A text that shows at most maxCollapsedLines lines with a button below to expand it to its full
 * length and collapse it again. The button appears only when the text is longer than that.
 * Holds a TextView with id expandable_text and an ImageButton with id expand_collapse; it makes
 * them itself when its layout has none.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final int MAX_COLLAPSED_LINES = 8;

    private TextView mTv;
    private ImageButton mButton;
    /**
     * Lines shown while collapsed; the button is offered only when the full text has more lines
     * than this.
     */
    private int mMaxCollapsedLines = MAX_COLLAPSED_LINES;
    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;
    private boolean mCollapsed = true;
    /**
     * Set by onClick and setText. Other measure passes keep the current line cap and button
     * visibility.
     */
    private boolean mRelayout;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            try {
                mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, MAX_COLLAPSED_LINES);
                mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
                mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
            } finally {
                a.recycle();
            }
        }
        if (mExpandDrawable == null) {
            mExpandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
        }
        if (mCollapseDrawable == null) {
            mCollapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // Called from onFinishInflate, onMeasure and setText; the first call binds the views and
        // later calls return at once.
        if (mTv != null) {
            return;
        }
        mTv = (TextView) findViewById(R.id.expandable_text);
        // A layout may supply views with these ids; otherwise they are appended, the text first
        // and then the button, so the vertical orientation stacks the button below.
        if (mTv == null) {
            mTv = new TextView(getContext());
            mTv.setId(R.id.expandable_text);
            addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mButton = (ImageButton) findViewById(R.id.expand_collapse);
        if (mButton == null) {
            mButton = new ImageButton(getContext());
            mButton.setId(R.id.expand_collapse);
            mButton.setBackground(null);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.END;
            addView(mButton, lp);
        }
        mTv.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // Collapsed pairs with the expand image and expanded with the collapse image; onClick
        // keeps this pairing.
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
    }

    @Override
    public void onClick(View view) {
        // While the button is hidden (the text is short), taps on the text do nothing, so short
        // text never toggles.
        if (mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        mRelayout = true;
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findViews();
        // If the view is GONE, mRelayout stays set, so the check runs once the view is measured
        // while visible.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the whole text first to learn whether it needs the button.
        mButton.setVisibility(View.GONE);
        // Lifting the cap first makes getLineCount report the full text's lines rather than the
        // capped count.
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With the default of 8, a 5 line text shows whole with no button, while a 12 line text is
        // cut to 8 lines while collapsed.
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }
        // When expanded, the cap stays lifted and the full text shows above the button.
        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
        }
        mButton.setVisibility(View.VISIBLE);
        // Measures again because the cap and the now visible button change the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public void setText(CharSequence text) {
        findViews();
        mRelayout = true;
        mTv.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        requestLayout();
    }
}
