/*
 * Binds a course search fragment's edit text, history layout and two lists to its fields, and
 * routes clicks from three further views to its onClick. Those three views get no field on the
 * fragment, so onClick must tell them apart by the clicked view. unbind detaches their listeners
 * and nulls every field, and a second unbind throws.
 */
package refactor.business.main.course.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.view.ClearEditText;
import com.elberel.funchat.R;

import refactor.common.baseUi.refreshView.FZSwipeRefreshRecyclerView;

public class FZSearchCoursesFragment_ViewBinding implements Unbinder {
  private FZSearchCoursesFragment target;

  /**
   * Kept only so unbind can remove the listeners; the fragment itself never receives these three
   * views.
   */
  private View view2131296342;

  private View view2131296343;

  private View view2131297409;

  public FZSearchCoursesFragment_ViewBinding(final FZSearchCoursesFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.teacher_search_edit_text, "field 'mSearchEditText'", ClearEditText.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layoutHistory, "field 'layoutHistory'", LinearLayout.class);
    // The result list must be a FZSwipeRefreshRecyclerView, while the history list is a plain
    // RecyclerView; a type mismatch in the layout throws here.
    target.recyclerResult = Utils.findRequiredViewAsType(source, R.id.recyclerResult, "field 'recyclerResult'", FZSwipeRefreshRecyclerView.class);
    target.recyclerHistory = Utils.findRequiredViewAsType(source, R.id.recyclerHistory, "field 'recyclerHistory'", RecyclerView.class);
    // The message names only the method because this view has no field, and it appears in the
    // exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.base_left_iv, "method 'onClick'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_right_btn, "method 'onClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    view2131297409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FZSearchCoursesFragment target = this.target;
    // Clearing this.target last is what lets this check catch a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchEditText = null;
    target.layoutHistory = null;
    target.recyclerResult = null;
    target.recyclerHistory = null;

    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131297409.setOnClickListener(null);
    view2131297409 = null;

    this.target = null;
  }
}
