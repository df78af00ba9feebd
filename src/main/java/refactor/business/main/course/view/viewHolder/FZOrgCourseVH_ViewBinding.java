/*
 * Looks up a course row's cover ImageView, six TextViews and one plain View in the row's source
 * view and stores them in the view holder's fields. No click listeners are attached. unbind nulls
 * all eight fields and throws if it is called again.
 */
package refactor.business.main.course.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZOrgCourseVH_ViewBinding implements Unbinder {
  private FZOrgCourseVH target;

  public FZOrgCourseVH_ViewBinding(FZOrgCourseVH target, View source) {
    this.target = target;

    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_buy_count, "field 'mTvBuyCount'", TextView.class);
    target.mTvBought = Utils.findRequiredViewAsType(source, R.id.tv_bought, "field 'mTvBought'", TextView.class);
    target.mTvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mTvOldPrice'", TextView.class);
    // findRequiredView is used without a cast because mViewLine is a plain View, so a view of any
    // type with this id is accepted.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
  }

  @Override
  public void unbind() {
    FZOrgCourseVH target = this.target;
    // Nothing else needs detaching, since the constructor sets no listeners; clearing this.target
    // is what turns a later call into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgCover = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvPrice = null;
    target.mTvBuyCount = null;
    target.mTvBought = null;
    target.mTvOldPrice = null;
    target.mViewLine = null;

    this.target = null;
  }
}
