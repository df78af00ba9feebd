/*
 * Binds a privilege detail page's web view, icon and root layout from the fragment's root view,
 * which must be passed in since only that constructor exists. Each lookup fails with a message
 * naming the field if its id is absent. unbind nulls the three fields once and throws if they were
 * already cleared.
 */
package refactor.business.me.myVip;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZPrivilegeDetailFragment_ViewBinding implements Unbinder {
  private FZPrivilegeDetailFragment target;

  public FZPrivilegeDetailFragment_ViewBinding(FZPrivilegeDetailFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebView'", WebView.class);
    target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FZPrivilegeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mImgIcon = null;
    target.mLayoutRoot = null;
  }
}
