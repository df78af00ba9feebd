/*
 * Connects the VIP page's header views to the activity's fields and three clickable views to
 * onViewClicked, and undoes this in unbind. The one-argument constructor searches the activity
 * window's decor view. All three clicks go to the same handler with the clicked view, which tells
 * them apart. The back and renew views get a listener but no field; their references are kept only
 * so unbind can remove the listeners. unbind may run once; a second call throws.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZMyVipActivity_ViewBinding implements Unbinder {
  private FZMyVipActivity target;

  private View viewImgBack;
  private View viewImgHelp;
  private View viewTvVipRenew;

  public FZMyVipActivity_ViewBinding(FZMyVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FZMyVipActivity_ViewBinding(final FZMyVipActivity target, View source) {
    this.target = target;

    View view;
    // The title layout is taken as a plain View, with no type check.
    target.mLayoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'mLayoutTitle'");
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // The view with id tv_vip_type fills mTvTitle.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_type, "field 'mTvTitle'", TextView.class);
    target.mTvExpireTime = Utils.findRequiredViewAsType(source, R.id.tv_expire_time, "field 'mTvExpireTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    viewImgBack = view;
    // The debouncing listener drops a click that comes too soon after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_help, "field 'mImgHelp' and method 'onViewClicked'");
    target.mImgHelp = Utils.castView(view, R.id.img_help, "field 'mImgHelp'", ImageView.class);
    viewImgHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_renew, "method 'onViewClicked'");
    viewTvVipRenew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FZMyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutTitle = null;
    target.mImgHelp = null;
    target.mImgHead = null;
    target.mTvName = null;
    target.mTvTitle = null;
    target.mTvExpireTime = null;

    // Once the listeners are removed, the views no longer reference the activity through them.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgHelp.setOnClickListener(null);
    viewImgHelp = null;
    viewTvVipRenew.setOnClickListener(null);
    viewTvVipRenew = null;
  }
}
