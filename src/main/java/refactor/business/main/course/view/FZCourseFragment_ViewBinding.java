/*
 * Binds a course fragment's official, self and search buttons and its ViewPager to the fragment's
 * fields. Clicks on all three buttons go to its single onClick, which must tell them apart by the
 * view passed in. unbind undoes this once, and a second call throws.
 */
package refactor.business.main.course.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZCourseFragment_ViewBinding implements Unbinder {
  private FZCourseFragment target;

  /**
   * Holds the clicked views themselves so unbind can still detach their listeners after the
   * fragment's fields are cleared.
   */
  private View view2131296378;

  private View view2131296381;

  private View view2131296380;

  public FZCourseFragment_ViewBinding(final FZCourseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and castView throws if the view is not
    // a TextView, so a layout change fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btnOfficial, "field 'btnOfficial' and method 'onClick'");
    target.btnOfficial = Utils.castView(view, R.id.btnOfficial, "field 'btnOfficial'", TextView.class);
    view2131296378 = view;
    // The debouncing listener drops clicks that follow one another too quickly, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelf, "field 'btnSelf' and method 'onClick'");
    target.btnSelf = Utils.castView(view, R.id.btnSelf, "field 'btnSelf'", TextView.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageView.class);
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FZCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnOfficial = null;
    target.btnSelf = null;
    target.btnSearch = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so these views no
    // longer keep it reachable.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;

    this.target = null;
  }
}
