/*
 * Binds the holder's progress bar and no-more text from the given row view, and nulls them on
 * unbind. Both lookups throw if an id is missing or the view has another type.
 */
package refactor.common.baseUi;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZMoreViewHolder_ViewBinding implements Unbinder {
  private FZMoreViewHolder target;

  public FZMoreViewHolder_ViewBinding(FZMoreViewHolder target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvNoMore = Utils.findRequiredViewAsType(source, R.id.tv_no_more, "field 'mTvNoMore'", TextView.class);
  }

  @Override
  public void unbind() {
    FZMoreViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTvNoMore = null;
  }
}
