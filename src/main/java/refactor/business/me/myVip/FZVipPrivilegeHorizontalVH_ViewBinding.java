/*
 * Fills a horizontal privilege holder's icon and title from its item view; a missing id fails with
 * a message naming the field. unbind clears both fields and throws if run again.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZVipPrivilegeHorizontalVH_ViewBinding implements Unbinder {
  private FZVipPrivilegeHorizontalVH target;

  public FZVipPrivilegeHorizontalVH_ViewBinding(FZVipPrivilegeHorizontalVH target, View source) {
    this.target = target;

    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FZVipPrivilegeHorizontalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder keeping the old item views.
    target.mImgIcon = null;
    target.mTvTitle = null;
  }
}
