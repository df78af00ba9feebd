/*
 * Toggles view visibility, checks for blank text fields and animates a view collapsing to or
 * expanding from zero height using nineoldandroids. animateToHide and animateToShow each run a
 * height ValueAnimator from getHideAnimator or getShowAnimator together with a scaleY animation
 * for 200 ms. The height animators write a pixel height into the layout params each frame. At the
 * end they restore the saved layout height and set the final visibility.
 */
package com.elberel.funchat.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ViewUtils {

    /**
     * Writes visibility only when it changes; gone false forces VISIBLE, so an INVISIBLE view
     * becomes visible.
     */
    public static void setGone(View v, boolean gone) {
        if (v == null) return;
        int visibility = v.getVisibility();
        if (gone && visibility != View.GONE) {
            v.setVisibility(View.GONE);
        } else if (!gone && visibility != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isEditTextEmpty(EditText et) {
        // Text made only of whitespace counts as empty.
        return et.getText().toString().trim().length() <= 0;
    }

    public static void animateToHide(final View view) {
        // Only a VISIBLE view is hidden; any other state returns at once.
        if (View.VISIBLE != view.getVisibility()) return;
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                getHideAnimator(view),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
        );
        as.setDuration(200);
        as.start();
    }

    public static void animateToShow(final View view) {
        // Runs for both GONE and INVISIBLE views.
        if (View.VISIBLE == view.getVisibility()) return;
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                getShowAnimator(view),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        );
        as.setDuration(200);
        as.start();
    }

    public static Animator getHideAnimator(final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Saved so the view gets back its original layout height, which may be a constant such as
        // WRAP_CONTENT, once it is gone.
        final int layoutHeight = lp.height;
        // A view not yet laid out has height 0, so the collapse starts from 0.
        final int originalHeight = view.getHeight();
        ValueAnimator va = ValueAnimator.ofInt(originalHeight, 0);
        // An already hidden view gets 1 ms, so it jumps straight to the end state.
        if (View.VISIBLE == view.getVisibility()) {
            va.setDuration(200);
        } else {
            va.setDuration(1);
        }
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setAlpha(view, 1f);
                ViewHelper.setTranslationX(view, 0);
                // Without this the view would keep height 0 and stay collapsed when shown again.
                lp.height = layoutHeight;
                view.setLayoutParams(lp);
                setGone(view, true);
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets a fixed pixel height; setLayoutParams makes the new height take
                // effect.
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        return va;
    }

    public static Animator getShowAnimator(final View view) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int layoutHeight = lp.height;
        // The width follows the parent's width when it is known, and the height is UNSPECIFIED,
        // so the view reports its natural height for that width as the target.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // For example, a parent 1080 px wide with 32 px of total padding and lp.width MATCH_PARENT
        // gives EXACTLY 1048; with no laid-out parent the width stays unbounded, which can make
        // wrapping text measure shorter.
        if (view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0) {
            View parent = (View) view.getParent();
            widthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int originalHeight = view.getMeasuredHeight();
        ValueAnimator va = ValueAnimator.ofInt(0, originalHeight);
        // The opposite of the hide case: a view that is already visible gets 1 ms.
        if (View.VISIBLE != view.getVisibility()) {
            va.setDuration(200);
        } else {
            va.setDuration(1);
        }
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the growing height is drawn from the first frame.
                ViewUtils.setGone(view, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setAlpha(view, 1f);
                ViewHelper.setTranslationX(view, 0);
                // Restoring the saved height lets the view resize on its own after later content
                // changes instead of staying at the measured pixel height.
                lp.height = layoutHeight;
                view.setLayoutParams(lp);
                setGone(view, false);
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        return va;
    }

}
