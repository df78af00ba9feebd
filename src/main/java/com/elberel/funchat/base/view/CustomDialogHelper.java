/*
 * Wraps a Dialog that slides in at the bottom of the screen and is dismissed by tapping outside it
 * or on its full-width backdrop. The constructor builds the dialog, sets up its window and
 * installs an empty FrameLayout as content. setContentView then swaps the caller's view into that
 * frame, and show, dismiss and isShowing forward to the dialog.
 */
package com.elberel.funchat.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.elberel.funchat.R;

public class CustomDialogHelper {

	private Activity context;
	private Dialog dialog;
	private Window dialogWindow;
	private FrameLayout wrapLayout;

	public CustomDialogHelper(Activity context, int style) {
		this.context = context;
		dialog = new Dialog(context, style);
		setDialog();
	}

	private void setDialog() {
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setCanceledOnTouchOutside(true);
		dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setFrame();
	}

	private void setFrame() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		wrapLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				dm.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Clicks that reach the frame itself dismiss the dialog, so a content view that should
		// keep it open must handle its own clicks.
		wrapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(wrapLayout, params);
	}

	public void setContentView(View view, FrameLayout.LayoutParams params) {
		// Removing the old views first keeps only one content view in the frame across repeated
		// calls.
		wrapLayout.removeAllViews();
		wrapLayout.addView(view, params);
	}

	public void show() {
		if (null != dialog) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
