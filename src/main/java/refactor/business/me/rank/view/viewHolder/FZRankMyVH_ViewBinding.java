/*
 * Binds the current user's rank row: an avatar and two texts. textAction and textTip both send
 * taps to the holder's single onClick, which must tell them apart by the view it receives. unbind
 * drops the fields and removes both listeners, so neither the holder nor the views keep the other
 * alive.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZRankMyVH_ViewBinding implements Unbinder {
  private FZRankMyVH target;

  /**
   * Kept apart from the target's fields so unbind can still remove the click listeners after it
   * has cleared those fields.
   */
  private View viewTextAction;
  private View viewTextTip;

  public FZRankMyVH_ViewBinding(final FZRankMyVH target, View source) {
    this.target = target;

    View view;
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.textAction, "field 'textAction' and method 'onClick'");
    target.textAction = Utils.castView(view, R.id.textAction, "field 'textAction'", TextView.class);
    viewTextAction = view;
    // The debouncing listener drops a tap that comes right after another, so a quick double tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textTip, "field 'textTip' and method 'onClick'");
    target.textTip = Utils.castView(view, R.id.textTip, "field 'textTip'", TextView.class);
    viewTextTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FZRankMyVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.textAction = null;
    target.textTip = null;

    // Removing the listener breaks the link from the view back to the holder.
    viewTextAction.setOnClickListener(null);
    viewTextAction = null;
    viewTextTip.setOnClickListener(null);
    viewTextTip = null;
  }
}
