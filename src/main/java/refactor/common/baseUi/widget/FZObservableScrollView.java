/*
 * Extends ScrollView so that each scroll-offset change is passed on to one optional listener after
 * the base class has handled it.
 */
package refactor.common.baseUi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FZObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    /**
     * Holds a single listener; a new call replaces the old one and null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener onScrollViewListener) {
        mScrollViewListener = onScrollViewListener;
    }

    public FZObservableScrollView(Context context) {
        super(context);
    }

    public FZObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FZObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Receives the view itself plus the new and previous horizontal and vertical scroll offsets in
     * pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(FZObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
