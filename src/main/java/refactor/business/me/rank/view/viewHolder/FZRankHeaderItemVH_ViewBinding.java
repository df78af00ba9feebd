/*
 * Looks up the five views of one podium entry in the rank header by id and stores them in the
 * holder's fields, then clears those fields on unbind so the holder no longer keeps the view tree.
 * The constructor must run before the holder reads any of these fields, and unbind may run only
 * once per binding.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZRankHeaderItemVH_ViewBinding implements Unbinder {
  private FZRankHeaderItemVH target;

  public FZRankHeaderItemVH_ViewBinding(FZRankHeaderItemVH target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.imgVip = Utils.findRequiredViewAsType(source, R.id.imgVip, "field 'imgVip'", ImageView.class);
    target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
    target.textRankValue = Utils.findRequiredViewAsType(source, R.id.textRankValue, "field 'textRankValue'", TextView.class);
  }

  @Override
  public void unbind() {
    FZRankHeaderItemVH target = this.target;
    // A second unbind finds target already null and throws here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.textName = null;
    target.imgVip = null;
    target.textRank = null;
    target.textRankValue = null;
  }
}
