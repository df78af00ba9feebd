/*
 * Binds the wallet screen's centre title, a marquee text view, and sends clicks on the left header
 * image to onViewClicked, which takes no argument. The one-argument constructor searches the
 * window's decor view. unbind nulls the title, removes the listener and throws if called twice.
 */
package refactor.business.me.myWallet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.view.AlwaysMarqueeTextView;
import com.elberel.funchat.R;

public class FZMyWalletActivity_ViewBinding implements Unbinder {
  private FZMyWalletActivity target;

  private View viewBaseLeftImg;

  public FZMyWalletActivity_ViewBinding(FZMyWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FZMyWalletActivity_ViewBinding(final FZMyWalletActivity target, View source) {
    this.target = target;

    View view;
    target.mBaseCenterTitle = Utils.findRequiredViewAsType(source, R.id.base_center_title, "field 'mBaseCenterTitle'", AlwaysMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.base_left_img, "method 'onViewClicked'");
    viewBaseLeftImg = view;
    // Debounced: a click that comes too soon after another is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FZMyWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBaseCenterTitle = null;

    viewBaseLeftImg.setOnClickListener(null);
    viewBaseLeftImg = null;
  }
}
