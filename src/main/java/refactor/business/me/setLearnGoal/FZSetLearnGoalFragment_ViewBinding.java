/*
 * Binds the goal fragment's four views from its layout and sends clicks on the time row and the
 * complete button to onViewClicked; unbind reverses this. Every lookup is required, so a layout
 * missing any of these ids fails at construction. The two clicked views are kept only so that
 * unbind can detach their listeners.
 */
package refactor.business.me.setLearnGoal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.view.switchbutton.SwitchButton;
import com.elberel.funchat.R;

public class FZSetLearnGoalFragment_ViewBinding implements Unbinder {
  private FZSetLearnGoalFragment target;

  private View view2131296737;

  private View view2131297411;

  public FZSetLearnGoalFragment_ViewBinding(final FZSetLearnGoalFragment target, View source) {
    this.target = target;

    View view;
    target.mTvGoalTime = Utils.findRequiredViewAsType(source, R.id.tv_goal_time, "field 'mTvGoalTime'", TextView.class);
    target.mTvRemindTime = Utils.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'mTvRemindTime'", TextView.class);
    target.mSbRemind = Utils.findRequiredViewAsType(source, R.id.sb_remind, "field 'mSbRemind'", SwitchButton.class);
    target.mSbGoal = Utils.findRequiredViewAsType(source, R.id.sb_goal, "field 'mSbGoal'", FZSetLearnGoalSeekBar.class);
    view = Utils.findRequiredView(source, R.id.layout_set_time, "method 'onViewClicked'");
    view2131296737 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onViewClicked'");
    view2131297411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FZSetLearnGoalFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGoalTime = null;
    target.mTvRemindTime = null;
    target.mSbRemind = null;
    target.mSbGoal = null;

    // Listeners are removed so the views no longer call into the fragment.
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131297411.setOnClickListener(null);
    view2131297411 = null;
  }
}
