/*
 * Fills a vertical privilege holder's image and title from its item view; a missing id fails with
 * a message naming the field. unbind clears both fields and throws if run again.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZVipPrivilegeVerticalVH_ViewBinding implements Unbinder {
  private FZVipPrivilegeVerticalVH target;

  public FZVipPrivilegeVerticalVH_ViewBinding(FZVipPrivilegeVerticalVH target, View source) {
    this.target = target;

    target.mImgImage = Utils.findRequiredViewAsType(source, R.id.img_image, "field 'mImgImage'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FZVipPrivilegeVerticalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder keeping the old item views.
    target.mImgImage = null;
    target.mTvTitle = null;
  }
}
