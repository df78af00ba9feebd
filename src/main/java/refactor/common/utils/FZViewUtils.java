package refactor.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * View helpers.
 */
public class FZViewUtils {

    /**
     * Lets the touch ripple play before the action runs.
     */
    private static final int RIPPLE_DELAY = 200;

    public static void rippleClickDelay(View view, View.OnClickListener listener) {
        rippleClickDelay(view, listener, null);
    }

    /**
     * Runs the listener a moment after the click; with a dialog, the dialog is dismissed first.
     */
    public static void rippleClickDelay(View view, final View.OnClickListener listener, final Dialog dialog) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }, RIPPLE_DELAY);
            }
        });
    }
}
