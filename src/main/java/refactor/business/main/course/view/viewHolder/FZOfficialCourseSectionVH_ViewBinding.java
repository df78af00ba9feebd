/*
 * Looks up the course picture and title views inside a root view by resource id and assigns them
 * to a section view holder's fields, then clears those fields again on unbind.
 */
package refactor.business.main.course.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.R;

public class FZOfficialCourseSectionVH_ViewBinding implements Unbinder {
  private FZOfficialCourseSectionVH target;

  public FZOfficialCourseSectionVH_ViewBinding(FZOfficialCourseSectionVH target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type, and the quoted field name appears in that error.
    target.course_pic = Utils.findRequiredViewAsType(source, R.id.course_pic, "field 'course_pic'", SelectableRoundedImageView.class);
    target.course_title = Utils.findRequiredViewAsType(source, R.id.course_title, "field 'course_title'", TextView.class);
  }

  @Override
  public void unbind() {
    FZOfficialCourseSectionVH target = this.target;
    // The first unbind nulls the target, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.course_pic = null;
    target.course_title = null;
  }
}
