/*
 * Binds the privilege detail screen's title, point list, pager and open-VIP button to the
 * activity's fields. It wires the button to onViewClicked, which receives no view because this is
 * the only click bound here. The one-argument constructor searches the window's decor view. unbind
 * clears the four fields and the listener, and throws if run a second time.
 */
package refactor.business.me.myVip;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZPrivilegeDetailActivity_ViewBinding implements Unbinder {
  private FZPrivilegeDetailActivity target;

  private View viewTvOpenVip;

  public FZPrivilegeDetailActivity_ViewBinding(FZPrivilegeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FZPrivilegeDetailActivity_ViewBinding(final FZPrivilegeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRvPoint = Utils.findRequiredViewAsType(source, R.id.rv_points, "field 'mRvPoint'", RecyclerView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    // The open-VIP view is both a field, cast to TextView, and the click source; a missing id or a
    // wrong type fails with the described message.
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'mTvOpenVip' and method 'onViewClicked'");
    target.mTvOpenVip = Utils.castView(view, R.id.tv_open_vip, "field 'mTvOpenVip'", TextView.class);
    viewTvOpenVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FZPrivilegeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRvPoint = null;
    target.mTvOpenVip = null;
    target.mPager = null;

    viewTvOpenVip.setOnClickListener(null);
    viewTvOpenVip = null;
  }
}
