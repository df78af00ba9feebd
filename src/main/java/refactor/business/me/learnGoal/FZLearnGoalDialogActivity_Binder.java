/*
 * Copies the intent's "extra" entry into mCallInfo as a CallInfo; with no extras, or no such key,
 * the field is left untouched.
 */
package refactor.business.me.learnGoal;

import android.os.Bundle;

import aptintent.lib.Binder;

import com.elberel.funchat.net.data.CallInfo;

public final class FZLearnGoalDialogActivity_Binder implements Binder<FZLearnGoalDialogActivity> {
  @Override public void bind(FZLearnGoalDialogActivity target) {
    Bundle extras = target.getIntent().getExtras();
    if (extras == null) return;
    if (extras.containsKey("extra")) {
      target.mCallInfo = (CallInfo) extras.get("extra");
    }
  }
}
