/*
 * Looks up the course-type TabLayout and the course-list ViewPager in the source view and stores
 * them in the fragment's fields, with no click handling. findRequiredViewAsType throws when either
 * id is missing or has another type. unbind nulls both fields and throws if it is called a second
 * time.
 */
package refactor.business.main.course.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

public class FZOrgCoursesHomeFragment_ViewBinding implements Unbinder {
  private FZOrgCoursesHomeFragment target;

  public FZOrgCoursesHomeFragment_ViewBinding(FZOrgCoursesHomeFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_course_type, "field 'mTabLayout'", TabLayout.class);
    target.mVpCourseList = Utils.findRequiredViewAsType(source, R.id.vp_course_list, "field 'mVpCourseList'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FZOrgCoursesHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mVpCourseList = null;

    this.target = null;
  }
}
