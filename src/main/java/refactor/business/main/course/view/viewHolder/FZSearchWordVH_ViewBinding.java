/*
 * Binds the rank and word TextViews of FZSearchWordVH by id, and releases them in unbind.
 */
package refactor.business.main.course.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZSearchWordVH_ViewBinding implements Unbinder {
  private FZSearchWordVH target;

  public FZSearchWordVH_ViewBinding(FZSearchWordVH target, View source) {
    this.target = target;

    target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTvRank'", TextView.class);
    target.mTvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'mTvWord'", TextView.class);
  }

  @Override
  public void unbind() {
    FZSearchWordVH target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRank = null;
    target.mTvWord = null;
  }
}
