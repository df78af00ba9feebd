/*
 * Binds the fifteen views that FZOfficialCoursesVH uses from a root view, matching each resource
 * id to a holder field, and clears those fields again on unbind. Plain View fields are looked up
 * without a type check, and every other field is checked against its expected widget class.
 */
package refactor.business.main.course.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.R;

public class FZOfficialCoursesVH_ViewBinding implements Unbinder {
  private FZOfficialCoursesVH target;

  public FZOfficialCoursesVH_ViewBinding(FZOfficialCoursesVH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another class; the
    // quoted field name is used in that error.
    target.coursePic = Utils.findRequiredViewAsType(source, R.id.course_pic, "field 'coursePic'", SelectableRoundedImageView.class);
    target.courseTitle = Utils.findRequiredViewAsType(source, R.id.course_title, "field 'courseTitle'", TextView.class);
    target.courseTitleEn = Utils.findRequiredViewAsType(source, R.id.course_title_en, "field 'courseTitleEn'", TextView.class);
    target.courseLevel = Utils.findRequiredViewAsType(source, R.id.course_level, "field 'courseLevel'", TextView.class);
    // courseShade, sysBottomView and buyDetailView are plain View fields, so they use
    // findRequiredView with no class check.
    target.courseShade = Utils.findRequiredView(source, R.id.course_shade, "field 'courseShade'");
    // Field names and ids do not always match: progressBar comes from learn_progress and
    // sysBottomView from sys_bottom_shade.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.learn_progress, "field 'progressBar'", ProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
    target.learnCountTextView = Utils.findRequiredViewAsType(source, R.id.learn_count_text, "field 'learnCountTextView'", TextView.class);
    target.completeImgView = Utils.findRequiredViewAsType(source, R.id.complete_img, "field 'completeImgView'", ImageView.class);
    target.sysMarkView = Utils.findRequiredViewAsType(source, R.id.sys_mark_img, "field 'sysMarkView'", ImageView.class);
    target.buyMarkView = Utils.findRequiredViewAsType(source, R.id.buy_mark_img, "field 'buyMarkView'", ImageView.class);
    target.sysBottomView = Utils.findRequiredView(source, R.id.sys_bottom_shade, "field 'sysBottomView'");
    target.buyDetailView = Utils.findRequiredView(source, R.id.buy_detail, "field 'buyDetailView'");
    target.remainLessonNum = Utils.findRequiredViewAsType(source, R.id.remain_lesson_num, "field 'remainLessonNum'", TextView.class);
    target.validity = Utils.findRequiredViewAsType(source, R.id.validity, "field 'validity'", TextView.class);
  }

  @Override
  public void unbind() {
    FZOfficialCoursesVH target = this.target;
    // Unbinding twice throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the holder no longer references the inflated views.
    target.coursePic = null;
    target.courseTitle = null;
    target.courseTitleEn = null;
    target.courseLevel = null;
    target.courseShade = null;
    target.progressBar = null;
    target.progressTextView = null;
    target.learnCountTextView = null;
    target.completeImgView = null;
    target.sysMarkView = null;
    target.buyMarkView = null;
    target.sysBottomView = null;
    target.buyDetailView = null;
    target.remainLessonNum = null;
    target.validity = null;
  }
}
