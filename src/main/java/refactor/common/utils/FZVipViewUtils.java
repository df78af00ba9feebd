/*
 * Switches a TextView between a VIP look and a plain look. The VIP look uses color c10 with
 * vip_gif drawn on the right and 5 dp of padding. The plain look uses a color the caller gives,
 * and the one-argument variant passes R.color.c3.
 */
package refactor.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.elberel.funchat.R;

/**
 * Function: Vip 相关UI工具类
 */
public class FZVipViewUtils {
    /**
     * 将该 TextView 置为 Vip/非Vip 的颜色状态, 并给出 右侧标识
     */
    public static void showVipTextView(TextView tv, boolean isVip) {
        showVipTextView(tv, isVip, R.color.c3);
    }

    /**
     * A null view is ignored. The plain branch clears all four compound drawables and the click
     * listener, while the VIP branch leaves any existing listener in place.
     */
    public static void showVipTextView(TextView tv, boolean isVip, int nomalTVColor) {
        if (tv == null) return;
        Context ctx = tv.getContext();
        if (isVip) {
            tv.setTextColor(ContextCompat.getColor(ctx, R.color.c10));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_gif, 0);
            tv.setCompoundDrawablePadding(FZScreenUtils.dp2px(tv.getContext(), 5));
        } else {
            tv.setTextColor(ContextCompat.getColor(ctx, nomalTVColor));
            tv.setCompoundDrawables(null, null, null, null);
            tv.setOnClickListener(null);
        }
    }
}
