/*
 * Links FZVipPrivilegeFragment's mRvRoot to the rv_root view in the given layout and clears the
 * link on unbind. The constructor fails if the layout has no such view. unbind may run once, and a
 * second call throws IllegalStateException.
 */
package refactor.business.me.myVip;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZVipPrivilegeFragment_ViewBinding implements Unbinder {
  private FZVipPrivilegeFragment target;

  @UiThread
  public FZVipPrivilegeFragment_ViewBinding(FZVipPrivilegeFragment target, View source) {
    this.target = target;


    target.mRvRoot = Utils.findRequiredViewAsType(source, R.id.rv_root, "field 'mRvRoot'", RecyclerView.class);

  }

  @Override
  public void unbind() {
    FZVipPrivilegeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field means any later unbind call fails the check above.
    this.target = null;


    target.mRvRoot = null;

  }
}
