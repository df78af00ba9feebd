/*
 * Shows a modal wait box with an optional message and a loading view that spins while the box is
 * up. The constructor builds the layout and sets the message. show() starts the spin and dismiss()
 * stops it, so the animation runs only while the box is visible. The static helpers build the
 * dialog, set how it may be cancelled, show it, and return it; the caller keeps it and must
 * dismiss it.
 */
package com.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.R;

/**
 * A small modal "please wait" box: a turning loading image and an optional message.
 */
public class WaitDialog extends Dialog {

    private TextView mMessageView;
    private View mProgressView;

    public WaitDialog(Context context, String message) {
        super(context, R.style.waiting_dialog_style);
        setContentView(R.layout.dailog_waiting);
        mProgressView = findViewById(R.id.progress_view);
        mMessageView = (TextView) findViewById(R.id.progress_message);
        setMessage(message);
    }

    private void setMessage(String message) {
        // The layout may lack a message view, and then the message is skipped.
        if (mMessageView == null) {
            return;
        }
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        Context context = getContext();
        // If the activity is finishing, nothing is shown. The dialog returned by the helpers then
        // reports isShowing() false.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        // Only an ImageView is spun; a null or other view stays still. The turn goes round its own
        // centre, once a second, for ever, at a constant speed.
        if (mProgressView instanceof ImageView) {
            RotateAnimation turn = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(1000);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            mProgressView.startAnimation(turn);
        }
    }

    @Override
    public void dismiss() {
        // The spin is cleared even when the box is not showing. The isShowing check makes a second
        // dismiss, or a dismiss after a skipped show, do nothing.
        if (mProgressView != null) {
            mProgressView.clearAnimation();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Shows a wait box that the back key can close but a touch outside can not.
     */
    public static WaitDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, false, true);
    }

    public static WaitDialog showProgressDialog(Context context, String message,
                                                boolean canceledOnTouchOutside, boolean cancelable) {
        WaitDialog dialog = new WaitDialog(context, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
