/*
 * Connects FZPointVH's mImgPoint to the img_point view inside the given item view and clears it on
 * unbind. The lookup fails if img_point is missing, and a second unbind throws
 * IllegalStateException because the target reference is nulled by the first.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZPointVH_ViewBinding implements Unbinder {
  private FZPointVH target;

  public FZPointVH_ViewBinding(FZPointVH target, View source) {
    this.target = target;

    target.mImgPoint = Utils.findRequiredViewAsType(source, R.id.img_point, "field 'mImgPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    FZPointVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgPoint = null;
  }
}
