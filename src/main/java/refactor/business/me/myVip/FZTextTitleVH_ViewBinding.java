/*
 * Binds the holder's one title text view to mTvTitle, failing if id tv_title is absent; unbind
 * nulls it and throws when called again.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZTextTitleVH_ViewBinding implements Unbinder {
  private FZTextTitleVH target;

  public FZTextTitleVH_ViewBinding(FZTextTitleVH target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FZTextTitleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
