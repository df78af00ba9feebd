/*
 * Binds the four views of one leaderboard row, found by id, into the row holder's fields, and
 * clears those fields on unbind so the holder no longer keeps the row's views alive. Each lookup
 * throws if the layout lacks that id or the view has another type.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZRankItemVH_ViewBinding implements Unbinder {
  private FZRankItemVH target;

  public FZRankItemVH_ViewBinding(FZRankItemVH target, View source) {
    this.target = target;

    target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.textSuports = Utils.findRequiredViewAsType(source, R.id.textSuports, "field 'textSuports'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
  }

  @Override
  public void unbind() {
    FZRankItemVH target = this.target;
    // Only one unbind is allowed per binding; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textRank = null;
    target.imgAvatar = null;
    target.textSuports = null;
    target.textName = null;
  }
}
