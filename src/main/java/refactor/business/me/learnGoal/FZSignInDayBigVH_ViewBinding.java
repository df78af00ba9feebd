/*
 * Fills a sign-in day holder's image and day-text fields from its item view; each lookup fails
 * with an error naming the field when the id is missing. unbind nulls both fields so the holder
 * stops keeping the views, and a second call throws because target is already cleared.
 */
package refactor.business.me.learnGoal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZSignInDayBigVH_ViewBinding implements Unbinder {
  private FZSignInDayBigVH target;

  public FZSignInDayBigVH_ViewBinding(FZSignInDayBigVH target, View source) {
    this.target = target;

    target.mImgDay = Utils.findRequiredViewAsType(source, R.id.img_day, "field 'mImgDay'", ImageView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
  }

  @Override
  public void unbind() {
    FZSignInDayBigVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgDay = null;
    target.mTvDay = null;
  }
}
