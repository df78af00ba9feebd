/*
 * Fills a full-width privilege row from an FZVipPrivilegeHorizontal item, loading the icon through
 * the image loader and showing the privilege's desc. The fragment creates this holder for view
 * type 2, which also gives the row all three grid spans.
 */
package refactor.business.me.myVip;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZVipPrivilegeHorizontal;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZVipPrivilegeHorizontalVH extends FZBaseViewHolder<Object> {
    @BindView(R.id.img_icon) ImageView mImgIcon;
    @BindView(R.id.tv_title) TextView mTvTitle;


    @Override
    public void updateView(Object data, int position) {
        // The cast relies on the fragment using this holder only for FZVipPrivilegeHorizontal
        // items; an item of any other class here throws ClassCastException.
        FZVipPrivilegeHorizontal privilegeHorizontal = (FZVipPrivilegeHorizontal)data;
        FZImageLoadHelper.getImageLoader().loadImage(mContext,mImgIcon,privilegeHorizontal.privilege.icon);
        mTvTitle.setText(privilegeHorizontal.privilege.desc);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_vip_privilege_horizontal;
    }
}
