/*
 * Lets a small video view be dragged around inside the screen, and converts between an ST_MTC_RECT
 * and a view's RelativeLayout margins and size. calcSmallViewRect sizes the small view from the
 * screen width and stores that size in static fields. Those fields, plus the screen size passed to
 * the two setters, are read by OnTouchMoveListener to keep the view on screen. Until the screen
 * size is set and calcSmallViewRect has run with a positive video size, the drag is not clamped.
 * getViewRect and setViewRect move a rectangle into or out of a view's layout params.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvabex.cloud.lemon.ST_MTC_RECT;

public class MtcVideo {
    private static final String TAG = "MtcVideo";

    public static int sMode;


    /**
     * Video small view touch move listener
     */
    public static class OnTouchMoveListener implements View.OnTouchListener {

        /**
         * Distance from the finger to the view's top-left margin at press time. Adding it to later
         * raw coordinates keeps the grabbed point under the finger: margin 100 with the finger at
         * 130 gives -30, so a move to 180 puts the margin at 150.
         */
        int offsetX = 0;
        int offsetY = 0;
        /**
         * Press time, used on release to tell a short tap from a drag.
         */
        long startTimeStamp = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int newX = 0;
            int newY = 0;
            // Only RelativeLayout params are moved. For any other layout the method returns false
            // and the touch is not consumed.
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        startTimeStamp = System.currentTimeMillis();
                        offsetX = rlp.leftMargin - rawX;
                        offsetY = rlp.topMargin - rawY;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        long endTimeStamp = System.currentTimeMillis();
                        // Counts as a tap when released less than 200 ms after the press and the
                        // finger is under 5 px from where the current margins place it relative to
                        // the grab offset.
                        if (endTimeStamp - startTimeStamp < 200 &&
                                Math.abs(rlp.leftMargin - rawX - offsetX) < 5 &&
                                Math.abs(rlp.topMargin - rawY - offsetY) < 5) {
                            v.performClick();
                            // Margins are recomputed from the release point and clamped exactly as
                            // in ACTION_MOVE.
                            newX = offsetX + rawX;
                            newY = offsetY + rawY;

                            // Clamping is skipped while any of the four sizes is still zero.
                            if (mScreenWidth != 0 && mScreenHeight != 0 && mIWidth != 0 && mIHeight != 0) {
                                // For example, screen width 1080, small width 280 and newX 900
                                // gives newX 800.
                                if (newX + mIWidth > mScreenWidth) {
                                    newX = (mScreenWidth - mIWidth);
                                }
                                if (newY + mIHeight > mScreenHeight) {
                                    newY = (mScreenHeight - mIHeight);
                                }
                                // The left and top checks run after the right and bottom ones, so
                                // a view larger than the screen is pinned at 0.
                                if (newX < 0) {
                                    newX = 0;
                                }
                                if (newY < 0) {
                                    newY = 0;
                                }
                            }

                            rlp.leftMargin = newX;
                            rlp.topMargin = newY;
                            v.setLayoutParams(rlp);

                            // The grab offsets are cleared after a tap. The next ACTION_DOWN sets
                            // them again.
                            offsetX = 0;
                            offsetY = 0;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        newX = offsetX + rawX;
                        newY = offsetY + rawY;

                        if (mScreenWidth != 0 && mScreenHeight != 0 && mIWidth != 0 && mIHeight != 0) {
                            if (newX + mIWidth > mScreenWidth) {
                                newX = (mScreenWidth - mIWidth);
                            }
                            if (newY + mIHeight > mScreenHeight) {
                                newY = (mScreenHeight - mIHeight);
                            }
                            if (newX < 0) {
                                newX = 0;
                            }
                            if (newY < 0) {
                                newY = 0;
                            }
                        }
                        rlp.leftMargin = newX;
                        rlp.topMargin = newY;
                        v.setLayoutParams(rlp);
                    }
                    break;
                }
                // Returning true for every action keeps the later MOVE and UP events coming to
                // this listener.
                return true;
            }
            return false;
        }
    }

    /**
     * Screen bounds used for clamping. They stay 0, which disables clamping, until the setters are
     * called.
     */
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    /**
     * Small view size, written only by calcSmallViewRect.
     */
    private static int mIWidth = 0;
    private static int mIHeight = 0;

    public static void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public static void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * Calculate small view rect.
     */
    public static ST_MTC_RECT calcSmallViewRect(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        int width = 0, height = 0;
        // If either video dimension is not positive, the size stays 0 and the rect sits at y =
        // screenHeight with zero size.
        if (videoWidth > 0 && videoHeight > 0) {
            // Example with screenWidth 1080: width 280, height 414, x 777, y = screenHeight - 414.
            // Each value is truncated when cast to int.
            width = (int) (((double) screenWidth) * 0.26);
            height = (int) (((double) width) * 1.48);
        }

        ST_MTC_RECT rect = new ST_MTC_RECT();
        rect.setIX((int) (((double) screenWidth) * 0.72));
        rect.setIY(screenHeight - height);
        rect.setIWidth(width);
        rect.setIHeight(height);

        // Stored so the touch listener clamps drags using this size.
        mIWidth = width;
        mIHeight = height;

        return rect;
    }

    /**
     * New ST_MTC_RECT class and populate with view (X,Y) & (width,height).
     */
    public static ST_MTC_RECT getViewRect(View view) {
        ST_MTC_RECT rect = new ST_MTC_RECT();
        // The cast throws ClassCastException unless the view's params are RelativeLayout params.
        // Width and height may be the MATCH_PARENT or WRAP_CONTENT constants rather than pixel
        // sizes.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        rect.setIX(params.leftMargin);
        rect.setIY(params.topMargin);
        rect.setIWidth(params.width);
        rect.setIHeight(params.height);
        return rect;
    }

    /**
     * Initialize view (X,Y) & (width,height) with ST_MTC_RECT class.
     */
    public static void setViewRect(View view, ST_MTC_RECT rect) {
        // Fresh params replace the view's existing ones, so any layout rules set earlier are
        // dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.getIWidth(), rect.getIHeight());
        params.leftMargin = rect.getIX();
        params.topMargin = rect.getIY();
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

}
