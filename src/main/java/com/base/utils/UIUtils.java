package com.base.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIUtils {

    private static Toast sToast;

    /**
     * Shows a short toast. A new toast replaces the one still showing, so quick calls do not queue
     * up. Empty text shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window, when nothing has
     * focus).
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
