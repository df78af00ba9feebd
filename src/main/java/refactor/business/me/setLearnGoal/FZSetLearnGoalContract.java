/*
 * Couples the goal screen's view, which reports a saved goal, with a presenter that saves a new
 * goal and supplies the starting one.
 */
package refactor.business.me.setLearnGoal;

import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZIBaseView;

public interface FZSetLearnGoalContract {
    interface View extends FZIBaseView<Presenter> {

        void setSuccess();
    }

    interface Presenter extends FZIBasePresenter {

        void changeTarget(int mLearnGoal);

        int getTarget();
    }
}
