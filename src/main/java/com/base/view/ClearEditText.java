/*
 * Shows a clear icon at the right end of the field while it is focused and holds text, and empties
 * the field when a tap is released over that icon. The constructor picks and sizes the icon, then
 * hides it. After that, a text watcher and onFocusChanged both toggle it through
 * setClearIconVisible, sharing mHasFocus so that typing reveals the icon only on a focused field.
 */
package com.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.base.R;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and holds text. A tap
 * on the icon empties the field.
 */
public class ClearEditText extends EditText {

    /**
     * Kept even while hidden so it can be put back as the right compound drawable.
     */
    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable; one set in the layout takes precedence over the bundled
        // icon.
        Drawable right = getCompoundDrawables()[2];
        mClearDrawable = right != null ? right : getResources().getDrawable(R.drawable.clear_text_icon);
        // setCompoundDrawables draws with the bounds already set, so they must be set here. A
        // drawable with no intrinsic size gets a 20dp square instead, which is 40x40 pixels at
        // density 2.0.
        if (mClearDrawable.getIntrinsicWidth() > 0 && mClearDrawable.getIntrinsicHeight() > 0) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        } else {
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while unfocused leaves the icon hidden; onFocusChanged recomputes it
                // when focus arrives.
                if (mHasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        if (mClearDrawable != null) {
            // Losing focus always hides the icon; gaining it shows the icon only if the field
            // already has text.
            setClearIconVisible(focused && length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hidden icon leaves the right drawable null, so the hit zone exists only while the icon
        // is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // getTotalPaddingRight includes the icon, so with width 300, total right padding 60
            // and right padding 10, a release at x 240 to 290 clears the text.
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= iconRight) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // Replaces only the right drawable and keeps the other three.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }
}
