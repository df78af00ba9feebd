package com.elberel.funchat.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that holds one content view, filling the row's width.
 */
public class SlideView extends FrameLayout {

    public SlideView(Context context) {
        super(context);
    }

    /**
     * Replaces whatever the row showed before with the given view.
     */
    public void setContentView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
