/*
 * Connects FZTextMoreVH's mTvText to the tv_text view inside the given item view and clears it on
 * unbind. The lookup fails if tv_text is missing, and a second unbind throws IllegalStateException
 * because the target reference is nulled by the first.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZTextMoreVH_ViewBinding implements Unbinder {
  private FZTextMoreVH target;

  public FZTextMoreVH_ViewBinding(FZTextMoreVH target, View source) {
    this.target = target;

    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    FZTextMoreVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvText = null;
  }
}
