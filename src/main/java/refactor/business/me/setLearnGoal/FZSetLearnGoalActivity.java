/*
 * Hosts the learning-goal fragment, sets the screen title, and wires a presenter to the fragment
 * using the goal passed in through mTarget.
 */
package refactor.business.me.setLearnGoal;

import android.os.Bundle;

import aptintent.lib.AptIntent;

import com.elberel.funchat.R;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZBaseFragmentActivity;

public class FZSetLearnGoalActivity extends FZBaseFragmentActivity<FZSetLearnGoalFragment> {

    int mTarget; //学习目标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the presenter is built because it fills mTarget from the extras;
        // without it the presenter would see 0.
        AptIntent.bind(this);
        mTitle.setText(R.string.set_learn_goal);
        new FZSetLearnGoalPresenter(mFragment, new FZMeModel(), mTarget);
    }

    @Override
    protected FZSetLearnGoalFragment createFragment() {
        return new FZSetLearnGoalFragment();
    }

}
