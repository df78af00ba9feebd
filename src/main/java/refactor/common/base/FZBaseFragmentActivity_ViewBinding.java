/*
 * Looks up the title bar and status-bar views of an FZBaseFragmentActivity by id and stores them
 * in its package-level fields; unbind clears them again. Each lookup is required, so a layout
 * missing any of these ids fails at bind time rather than later.
 */
package refactor.common.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.AlwaysMarqueeTextView;
import com.elberel.funchat.R;

public class FZBaseFragmentActivity_ViewBinding implements Unbinder {
  private FZBaseFragmentActivity target;

  public FZBaseFragmentActivity_ViewBinding(FZBaseFragmentActivity target) {
    // Without an explicit root view, the lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FZBaseFragmentActivity_ViewBinding(FZBaseFragmentActivity target, View source) {
    this.target = target;

    // Only the status-bar spacer is taken as a plain View; the other views are checked against
    // their expected widget types.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.viewStatusBar, "field 'viewStatusBar'");
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mActionBar'", RelativeLayout.class);
    target.mImgLeft = Utils.findRequiredViewAsType(source, R.id.base_left_iv, "field 'mImgLeft'", ImageView.class);
    target.mBtnLeft = Utils.findRequiredViewAsType(source, R.id.base_left_btn, "field 'mBtnLeft'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.base_center_title, "field 'mTitle'", AlwaysMarqueeTextView.class);
    target.mImgRight = Utils.findRequiredViewAsType(source, R.id.base_right_iv, "field 'mImgRight'", ImageView.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.base_right_btn, "field 'mBtnRight'", Button.class);
  }

  @Override
  public void unbind() {
    FZBaseFragmentActivity target = this.target;
    // A second unbind is rejected; the target reference is cleared first so that any later call
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewStatusBar = null;
    target.mActionBar = null;
    target.mImgLeft = null;
    target.mBtnLeft = null;
    target.mTitle = null;
    target.mImgRight = null;
    target.mBtnRight = null;
  }
}
