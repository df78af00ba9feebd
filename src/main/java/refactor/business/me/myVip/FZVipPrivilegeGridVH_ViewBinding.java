/*
 * Fills a grid privilege holder's icon and title from its item view, failing with a message naming
 * the field when an id is missing. unbind clears both and throws on a second call.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZVipPrivilegeGridVH_ViewBinding implements Unbinder {
  private FZVipPrivilegeGridVH target;

  public FZVipPrivilegeGridVH_ViewBinding(FZVipPrivilegeGridVH target, View source) {
    this.target = target;

    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FZVipPrivilegeGridVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder keeping the old item views.
    target.mImgIcon = null;
    target.mTvTitle = null;
  }
}
