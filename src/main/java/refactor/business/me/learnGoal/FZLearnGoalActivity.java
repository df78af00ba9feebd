/*
 * Hosts the learn-goal fragment full-screen. It hides the action bar, makes the status bar
 * immersive and uncoloured with light-mode icons, then wires a presenter to the fragment using a
 * fresh FZMeModel.
 */
package refactor.business.me.learnGoal;

import android.os.Bundle;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZBaseFragmentActivity;
import refactor.common.utils.FZSystemBarHelper;

public class FZLearnGoalActivity extends FZBaseFragmentActivity<FZLearnGoalFragment> {

    @Override
    protected FZLearnGoalFragment createFragment() {
        return new FZLearnGoalFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        FZSystemBarHelper.immersiveStatusBar(this, 1);
        FZSystemBarHelper.tintStatusBar(this, 0, 0);
        FZSystemBarHelper.setStatusBarLightMode(this);

        // The instance is not stored here; the fragment reaches it through its mPresenter, which
        // it already uses in onCreateView.
        new FZLearnGoalPresenter(mFragment, new FZMeModel());
    }
}
