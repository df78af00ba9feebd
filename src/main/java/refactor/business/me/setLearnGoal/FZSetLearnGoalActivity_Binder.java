/*
 * Copies the integer extra "target" from the activity's launch intent into mTarget.
 */
package refactor.business.me.setLearnGoal;

import android.os.Bundle;

import aptintent.lib.Binder;

/**
 * 由AptIntent自动生成
 */

public final class FZSetLearnGoalActivity_Binder implements Binder<refactor.business.me.setLearnGoal.FZSetLearnGoalActivity> {
  @Override
  public void bind(refactor.business.me.setLearnGoal.FZSetLearnGoalActivity activity) {
    Bundle extras = activity.getIntent().getExtras();
    // With no extras, or with no "target" key, mTarget keeps its default of 0.
    if(extras == null) {
      return;
    }
    if(extras.containsKey("target")) {
      activity.mTarget = (java.lang.Integer) extras.get("target");
    }
  }
}
