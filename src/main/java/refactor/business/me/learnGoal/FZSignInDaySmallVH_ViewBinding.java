/*
 * Fills a sign-in day holder's done mark and day text from the item view, failing with a message
 * naming the field if an id is absent. unbind nulls both fields, and calling it twice throws since
 * target is then null.
 */
package refactor.business.me.learnGoal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZSignInDaySmallVH_ViewBinding implements Unbinder {
  private FZSignInDaySmallVH target;

  public FZSignInDaySmallVH_ViewBinding(FZSignInDaySmallVH target, View source) {
    this.target = target;

    target.mImgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'mImgDone'", ImageView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
  }

  @Override
  public void unbind() {
    FZSignInDaySmallVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgDone = null;
    target.mTvDay = null;
  }
}
