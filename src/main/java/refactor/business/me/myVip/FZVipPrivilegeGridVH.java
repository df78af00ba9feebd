/*
 * Fills one icon-and-text grid cell from a privilege, loading the icon from the privilege's icon
 * value through the shared image loader and showing its desc. Unlike the vertical and horizontal
 * holders, it takes a Privilege directly rather than an item that wraps one.
 */
package refactor.business.me.myVip;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZVipPrivilegeGridVH extends FZBaseViewHolder<FZPrivilegeWrapper.Privilege> {
    @BindView(R.id.img_icon) ImageView mImgIcon;
    @BindView(R.id.tv_title) TextView mTvTitle;

    @Override
    public void updateView(FZPrivilegeWrapper.Privilege privilege, int position) {
        FZImageLoadHelper.getImageLoader().loadImage(mContext,mImgIcon,privilege.icon);
        // The cell's text is desc, not sub_title.
        mTvTitle.setText(privilege.desc);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_vip_privilege_grid;
    }
}
