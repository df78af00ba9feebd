/*
 * Connects a sign-in calendar dialog's month text, pager and arrow images to its fields, and sends
 * clicks on three images to onViewClicked through Butter Knife helpers. The one-argument
 * constructor searches the dialog window's decor view. All three clicks reach the same handler
 * with the clicked view, so the handler must tell them apart by that view. The introduce image
 * gets a listener but no field; its reference is kept only so unbind can remove the listener.
 * unbind may run once; a second call throws.
 */
package refactor.business.me.learnGoal;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZSignInCalendarDialog_ViewBinding implements Unbinder {
  private FZSignInCalendarDialog target;

  private View viewImgIntroduce;
  private View viewImgArrowLeft;
  private View viewImgArrowRight;

  public FZSignInCalendarDialog_ViewBinding(FZSignInCalendarDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public FZSignInCalendarDialog_ViewBinding(final FZSignInCalendarDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the described field or method when the id is missing
    // from source.
    target.mTvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'mTvYearMonth'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_calendar, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_introduce, "method 'onViewClicked'");
    viewImgIntroduce = view;
    // The debouncing listener drops a click that comes too soon after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_arrow_left, "field 'mImgArrowLeft' and method 'onViewClicked'");
    target.mImgArrowLeft = Utils.castView(view, R.id.img_arrow_left, "field 'mImgArrowLeft'", ImageView.class);
    viewImgArrowLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_arrow_right, "field 'mImgArrowRight' and method 'onViewClicked'");
    target.mImgArrowRight = Utils.castView(view, R.id.img_arrow_right, "field 'mImgArrowRight'", ImageView.class);
    viewImgArrowRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FZSignInCalendarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing fields and listeners leaves the dialog and its views without references to each
    // other.
    target.mImgArrowLeft = null;
    target.mImgArrowRight = null;
    target.mTvYearMonth = null;
    target.mViewPager = null;

    viewImgIntroduce.setOnClickListener(null);
    viewImgIntroduce = null;
    viewImgArrowLeft.setOnClickListener(null);
    viewImgArrowLeft = null;
    viewImgArrowRight.setOnClickListener(null);
    viewImgArrowRight = null;
  }
}
