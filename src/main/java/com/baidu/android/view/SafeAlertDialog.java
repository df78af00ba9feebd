/*
 * Wraps an AlertDialog so that show() displays it only when canShowDialog resolves the dialog's
 * context to an Activity that is not finishing and whose decor view exists and is visible.
 * Otherwise show() does nothing. The other methods pass their calls to the wrapped dialog when it
 * is non-null.
 */
package com.baidu.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

public class SafeAlertDialog {
    private AlertDialog dialog;

    public SafeAlertDialog(AlertDialog ad) {
        this.dialog = ad;
    }

    public void show() {
        // When the check fails, the show request is dropped without retry or queueing.
        if (canShowDialog(dialog.getContext())) {
            dialog.show();
        }
    }
    
    /**
     * Returns false for a context that is neither an Activity nor wraps one, such as an
     * application context.
     */
    static boolean canShowDialog(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Wrapper layers are unwrapped until an Activity or a non-wrapper context is reached.
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            // The Activity test is needed because Activity itself extends ContextWrapper, so
            // without it the loop would unwrap past the Activity.
            while (baseContext instanceof ContextWrapper && !(baseContext instanceof Activity)) {
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        // only show while the owning activity is alive and its window is visible
        return activity != null
                && !activity.isFinishing()
                && activity.getWindow().peekDecorView() != null
                && activity.getWindow().peekDecorView().getVisibility() == View.VISIBLE;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

}
