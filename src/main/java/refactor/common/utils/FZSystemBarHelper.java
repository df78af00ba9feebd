package refactor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and layout. Colours take an alpha in 0..1: the darkness of a black shade
 * laid over the colour (0 keeps the colour, 1 is black).
 */
public class FZSystemBarHelper {

    /**
     * Lets the content draw under the status bar, which shows a black shade of this alpha.
     */
    public static void immersiveStatusBar(Activity activity, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        tintStatusBar(activity, Color.TRANSPARENT, alpha);
    }

    public static void tintStatusBar(Activity activity, int color, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shade(color, alpha));
    }

    /**
     * Dark icons on a light status bar, where the system offers it.
     */
    public static void setStatusBarLightMode(Activity activity) {
        if (isCanLightStatusBar()) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static boolean isCanLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Black of this alpha laid over the colour.
     */
    private static int shade(int color, float alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1 - Math.min(alpha, 1f);
        int overAlpha = (int) (255 * alpha + Color.alpha(color) * keep);
        return Color.argb(Math.min(overAlpha, 255), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
