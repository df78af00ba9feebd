/*
 * Drives the pull-to-refresh header through three states and sets how much of it shows. Its
 * inflated container starts at zero height and sits at the bottom of this layout, so the list
 * grows it with setVisiableHeight as the finger pulls. setState swaps the arrow for the progress
 * bar, sets the hint, and picks the arrow's rotation from the previous state kept in mState. Each
 * state change must therefore be reported in order for the arrow to end up pointing the right way.
 */
package com.base.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.R;

/**
 * The pull-to-refresh header of XListView: an arrow, a hint, the last refresh time and a progress
 * bar, in a container whose visible height follows the finger.
 */
class XListViewHeader extends LinearLayout {

    /**
     * Values taken by setState and kept in mState.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    /**
     * Its layout height is the header's visible height; the arrow, hint and progress bar are
     * looked up inside it.
     */
    private final View mContainer;
    private final View mArrowImageView;
    private final View mProgressBar;
    private final TextView mHintTextView;
    /**
     * The previous state; setState compares against it to decide whether the arrow rotates.
     */
    private int mState = STATE_NORMAL;

    /**
     * Both animations turn the arrow half a turn about its centre in 180 ms, and fillAfter keeps
     * the end angle once they stop.
     */
    private final Animation mRotateUpAnim;
    private final Animation mRotateDownAnim;

    XListViewHeader(Context context) {
        super(context);
        // Zero height, so the header takes no space until it is pulled.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        // Bottom gravity reveals the lower part of the content first as the height grows.
        setGravity(Gravity.BOTTOM);

        // Any of these may be null if the layout lacks the id, so every use below checks for null.
        mArrowImageView = findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);

        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
        // mState is already normal here, so this only sets visibility and the hint, with no
        // animation.
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        // Visibility is set first, for every state; the switch then adds the animation and hint.
        if (state == STATE_REFRESHING) {
            if (mArrowImageView != null) {
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.INVISIBLE);
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mArrowImageView != null) {
                mArrowImageView.setVisibility(View.VISIBLE);
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        switch (state) {
            case STATE_NORMAL:
                if (mArrowImageView != null) {
                    // Coming back from ready plays the reverse rotation; coming from refreshing
                    // just clears, leaving the arrow at rest.
                    if (mState == STATE_READY) {
                        mArrowImageView.startAnimation(mRotateDownAnim);
                    } else if (mState == STATE_REFRESHING) {
                        mArrowImageView.clearAnimation();
                    }
                }
                setHint(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                // A drag reports ready many times, so the flip starts only on the first one.
                if (mState != STATE_READY && mArrowImageView != null) {
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                }
                setHint(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                setHint(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        // Stored last, so the switch above saw the old state.
        mState = state;
    }

    private void setHint(int resId) {
        if (mHintTextView != null) {
            mHintTextView.setText(resId);
        }
    }

    void setVisiableHeight(int height) {
        // Negative layout heights mean MATCH_PARENT or WRAP_CONTENT, so a pull of -12 becomes 0
        // instead.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * The height last set (0 at first), not the measured one.
     */
    int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }
}
