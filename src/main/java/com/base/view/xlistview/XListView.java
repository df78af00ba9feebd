/*
 * Extends ListView with a pull-down header and a load-more footer, both resized by hand from touch
 * moves. onTouchEvent turns finger travel, slowed by OFFSET_RADIO, into the header's visible
 * height at the top or the footer's bottom margin at the end. On release it starts a refresh or
 * load when past its threshold, then animates the header or footer back with a Scroller that
 * computeScroll steps each frame. The view is its own scroll listener, so it can learn the item
 * count and load more when a scroll stops at the end; it forwards both events to the listener
 * given to setOnScrollListener. mPullRefreshing and mPullLoading stay set until stopRefresh or
 * stopLoadMore.
 */
package com.base.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.base.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView that refreshes when pulled down at its top and loads more when pulled up at its
 * end, when its footer is tapped or when a scroll stops on its last row. The listener hears the
 * id given with it; the caller ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Pull-up distance in dp beyond which releasing loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** Finger travel is divided by this, so the header follows at a slower pace. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked, and it is set back to -1 on every release.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the running animation drives the header height or the footer
     * margin.
     */
    private int mScrollBack;
    private OnScrollListener mScrollListener;

    private IXListViewListener mListViewListener;
    private int mListenerId;

    private XListViewHeader mHeaderView;
    private View mHeaderViewContent;
    private TextView mHeaderTimeView;
    /**
     * The header height past which a release refreshes, and where a refreshing header rests. It is
     * 60 dp until the header content has laid out, then that content's measured height.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * The row count reported by onScroll, which on a ListView includes header and footer rows, so
     * the last position is the footer's.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // This goes to super because setOnScrollListener is overridden here to store the caller's
        // listener only.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // The header is not selectable, and it is added in the constructor, before any adapter is
        // set.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.hide();

        mHeaderViewHeight = dp(60);
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mHeaderViewContent != null && mHeaderViewContent.getHeight() > 0) {
                            mHeaderViewHeight = mHeaderViewContent.getHeight();
                        }
                    }
                });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 50 dp at density 1.5 gives 75.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, as the last footer.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before the adapter is handed to ListView, and only once however often
            // setAdapter is called.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (mHeaderViewContent != null) {
            // INVISIBLE hides the content but keeps its size. A disabled header that is not
            // refreshing is also collapsed.
            mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
        if (!enable && !mPullRefreshing) {
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mPullLoading = false;
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Either way an unfinished load is forgotten. With loading enabled, a tap on the
            // footer also loads more.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // Because mPullRefreshing is cleared first, the reset animates the header back to zero
            // height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** Shows the current time as the time of the last refresh. */
    public void setRefreshTime() {
        if (mHeaderTimeView != null) {
            // Month-day and 24-hour time in the default locale.
            mHeaderTimeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        }
    }

    public void setXListViewListener(IXListViewListener l, int id) {
        mListViewListener = l;
        // The id comes back in every callback, so one listener can tell several lists apart.
        mListenerId = id;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored: this view stays ListView's scroll listener and forwards each event to l.
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header pulled further than its content only goes back to it.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        // With a 60 px threshold, a header at 90 px animates to 60 while refreshing and to 0
        // otherwise.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Past 50 dp of pull the footer is marked ready. Its state is left alone while loading
            // or when loading is disabled.
            if (height > dp(PULL_LOAD_MORE_DELTA)) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // A second release past the threshold does nothing until stopRefresh clears the flag.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh(mListenerId);
        }
    }

    private void startLoadMore() {
        // No load starts while one is running, while refreshing, or when loading is disabled. The
        // check covers the release, tap and scroll-stop triggers alike.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(mListenerId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This covers a gesture whose first event seen here is not ACTION_DOWN, so its first delta
        // is 0 rather than measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A finger moving down gives a positive deltaY. At the top the header follows when
                // it is already open or the finger moves down, so an open header also shrinks as
                // the finger goes up. For example, a 36 px move changes it by 20 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // At the end the footer margin grows as the finger moves up, which is why the
                    // delta is negated.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any other action, release and cancel included, ends the gesture. A header past
                // the threshold starts a refresh, and then the reset keeps it at the threshold
                // height while refreshing.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // More is loaded only when the footer is pulled past 50 dp, and its margin is
                    // then animated back to 0.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each call applies the Scroller's current value, and postInvalidate
        // asks for another frame until the animation is done.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest on the footer loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && mTotalItemCount > 0
                && getLastVisiblePosition() >= mTotalItemCount - 1) {
            // The mTotalItemCount > 0 check skips the time before the first onScroll has reported
            // a count.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
