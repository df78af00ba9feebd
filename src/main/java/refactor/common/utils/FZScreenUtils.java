package refactor.common.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Screen sizes and dp conversion.
 */
public class FZScreenUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Makes a dialog four fifths of the screen wide; call it after the dialog's content is set.
     */
    public static void setDialogWidth(Context context, Window window) {
        if (window != null) {
            window.setLayout(getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
