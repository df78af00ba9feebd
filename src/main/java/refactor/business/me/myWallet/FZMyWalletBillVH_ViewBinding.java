/*
 * Binds the bill row's view fields from the inflated item view and clears them again. The
 * constructor looks up each id in the source view and sets the matching field on the target,
 * failing if a required view is missing or has another type. unbind nulls every field and the
 * target, so a second call throws because the target is already null.
 */
package refactor.business.me.myWallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZMyWalletBillVH_ViewBinding implements Unbinder {
  private FZMyWalletBillVH target;

  public FZMyWalletBillVH_ViewBinding(FZMyWalletBillVH target, View source) {
    this.target = target;

    target.mTvTitleTime = Utils.findRequiredViewAsType(source, R.id.tv_title_time, "field 'mTvTitleTime'", TextView.class);
    target.mImgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'mImgType'", ImageView.class);
    target.mTvBillType = Utils.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'mTvBillType'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
    // The divider is kept as a plain View, so no type cast is checked for it.
    target.mViewItemLine = Utils.findRequiredView(source, R.id.view_item_line, "field 'mViewItemLine'");
  }

  @Override
  public void unbind() {
    FZMyWalletBillVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleTime = null;
    target.mImgType = null;
    target.mTvBillType = null;
    target.mTvMoney = null;
    target.mTvCreateTime = null;
    target.mLayoutInfo = null;
    target.mViewItemLine = null;
  }
}
