/*
 * Binds FZRankHeaderVH's layoutInfo field to the LinearLayout with id layoutInfo in the source
 * view, and unbind clears that field. A second unbind throws IllegalStateException, because the
 * first one sets target to null.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZRankHeaderVH_ViewBinding implements Unbinder {
  private FZRankHeaderVH target;

  public FZRankHeaderVH_ViewBinding(FZRankHeaderVH target, View source) {
    this.target = target;

    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FZRankHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutInfo = null;
  }
}
