/*
 * Fills a one-column grid tile from an FZVipPrivilegeVertical item, showing an image loaded from
 * the privilege's icon and its desc text. After the base holder finds the views, findView forces
 * the image to a fixed square with stretch scaling, so every icon shows at the same size whatever
 * its source dimensions.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZVipPrivilegeVertical;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZScreenUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZVipPrivilegeVerticalVH extends FZBaseViewHolder<Object> {
    @BindView(R.id.img_image) ImageView mImgImage;
    @BindView(R.id.tv_title) TextView mTvTitle;

    @Override
    public void findView(View convertView) {
        super.findView(convertView);
        // Code sets the size here, overriding the layout's own: 50 dp converted to pixels, for
        // example 150 px on a screen with density 3.
        ViewGroup.LayoutParams params=mImgImage.getLayoutParams();
        params.width= FZScreenUtils.dp2px(mContext,50);
        params.height=FZScreenUtils.dp2px(mContext,50);
        mImgImage.setLayoutParams(params);
        // FIT_XY stretches the image to fill the square and ignores its aspect ratio.
        mImgImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void updateView(Object data, int position) {
        // The cast relies on the fragment creating this holder only for view type 1, which it
        // assigns only to FZVipPrivilegeVertical items.
        FZVipPrivilegeVertical privilegeVertical = (FZVipPrivilegeVertical) data;
        FZImageLoadHelper.getImageLoader().loadImage(mContext,mImgImage,privilegeVertical.privilege.icon);
        mTvTitle.setText(privilegeVertical.privilege.desc);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_vip_privilege;
    }
}
