/*
 * Binds one page-indicator dot: every dot except the first gets a 10dp left margin, and the image
 * shows one of two circle drawables depending on whether the FZPoint is selected. The margin is
 * set on every bind in both branches, so a recycled holder never keeps a margin from its previous
 * position.
 */
package refactor.business.me.myVip;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZPoint;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZScreenUtils;

public class FZPointVH extends FZBaseViewHolder<FZPoint> {

    @BindView(R.id.img_point) ImageView mImgPoint;

    @Override public void updateView(FZPoint data, int pos) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgPoint.getLayoutParams();
        // Position 0 gets no margin, so the row starts flush and consecutive dots are 10dp apart.
        if (pos != 0) {
            params.leftMargin = FZScreenUtils.dp2px(mContext, 10);
        } else {
            params.leftMargin = 0;
        }
        mImgPoint.setLayoutParams(params);

        if (data.isSelected) {
            mImgPoint.setImageResource(R.drawable.img_circle_c2);
        } else {
            mImgPoint.setImageResource(R.drawable.img_circle_c7);
        }
    }

    @Override public int getLayoutResId() {
        return R.layout.fz_item_point;
    }
}
