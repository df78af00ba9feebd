/*
 * Fills the dialog's view fields from its layout and clears them again. The one-argument
 * constructor looks them up in the dialog window's decor view, the two-argument one in any given
 * view, and unbind nulls every field once.
 */
package refactor.common.baseUi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZMainDialog_ViewBinding implements Unbinder {
  private FZMainDialog target;

  public FZMainDialog_ViewBinding(FZMainDialog target) {
    // The dialog's content must already be in its window, since every lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  public FZMainDialog_ViewBinding(FZMainDialog target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mLayoutTwoButton = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'mLayoutTwoButton'", LinearLayout.class);
    target.mTvSingle = Utils.findRequiredViewAsType(source, R.id.tv_single, "field 'mTvSingle'", TextView.class);
  }

  @Override
  public void unbind() {
    FZMainDialog target = this.target;
    // A second unbind fails loudly instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first leaves this binder spent; the dialog's fields are then nulled so
    // its views can be released.
    this.target = null;

    target.mImg = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mLayoutContent = null;
    target.mTvLeft = null;
    target.mTvRight = null;
    target.mLayoutTwoButton = null;
    target.mTvSingle = null;
  }
}
