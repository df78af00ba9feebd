/*
 * Binds a wallet holder's balance text and recharge button from the item view, and forwards the
 * button's debounced clicks to onViewClicked with the clicked view. unbind clears both fields and
 * the listener, and throws if run a second time.
 */
package refactor.business.me.myWallet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZMyWalletVH_ViewBinding implements Unbinder {
  private FZMyWalletVH target;

  private View viewBtnRecharge;

  public FZMyWalletVH_ViewBinding(final FZMyWalletVH target, View source) {
    this.target = target;

    View view;
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'mBtnRecharge' and method 'onViewClicked'");
    // castView fails with the described message if the view is not a Button.
    target.mBtnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'mBtnRecharge'", Button.class);
    viewBtnRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FZMyWalletVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMoney = null;
    target.mBtnRecharge = null;

    viewBtnRecharge.setOnClickListener(null);
    viewBtnRecharge = null;
  }
}
