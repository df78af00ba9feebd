/*
 * Binds the seven views of one VIP price option, found by id, into the price holder's fields and
 * nulls them on unbind. mViewLine and mLayoutNormal are stored as plain View with no cast. The
 * rest are cast to their widget types, and a lookup throws if an id is missing or has the wrong
 * type.
 */
package refactor.business.me.vipPay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZVipPayPriceVH_ViewBinding implements Unbinder {
  private FZVipPayPriceVH target;

  public FZVipPayPriceVH_ViewBinding(FZVipPayPriceVH target, View source) {
    this.target = target;

    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'", TextView.class);
    target.mImgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'mImgCheck'", ImageView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'mTvDiscount'", TextView.class);
    target.mLayoutNormal = Utils.findRequiredView(source, R.id.layout_pay_price__normal, "field 'mLayoutNormal'");
  }

  @Override
  public void unbind() {
    FZVipPayPriceVH target = this.target;
    // unbind may run once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLine = null;
    target.mTvTime = null;
    target.mTvDiscountPrice = null;
    target.mImgCheck = null;
    target.mTvPrice = null;
    target.mTvDiscount = null;
    target.mLayoutNormal = null;
  }
}
