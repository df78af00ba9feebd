/*
 * Saves a new daily goal through FZMeModel, reports the outcome to the view, and gives the view
 * the goal it was built with.
 */
package refactor.business.me.setLearnGoal;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZBasePresenter;
import refactor.common.utils.FZUtils;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

public class FZSetLearnGoalPresenter extends FZBasePresenter
        implements FZSetLearnGoalContract.Presenter {

    private FZSetLearnGoalContract.View mView;
    private FZMeModel mModel;
    private int mTarget;

    public FZSetLearnGoalPresenter(FZSetLearnGoalContract.View view
            , FZMeModel model, int target) {
        this.mView = FZUtils.checkNotNull(view);
        this.mModel = FZUtils.checkNotNull(model);
        // The presenter registers itself with the view, so the view's presenter is set as soon as
        // this constructor returns.
        mView.setPresenter(this);
        this.mTarget = target;
    }

    @Override
    public void changeTarget(int mLearnGoal) {
        mView.showProgress();
        // The request is added to mSubscriptions. On success the progress is hidden and setSuccess
        // closes the screen; on failure only the progress is hidden, so the user stays on the
        // screen.
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.changeTarget(mLearnGoal),
                new FZNetBaseSubscriber<FZResponse>() {
                    @Override
                    public void onSuccess(FZResponse fzResponse) {
                        super.onSuccess(fzResponse);
                        mView.hideProgress();
                        mView.setSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        mView.hideProgress();
                    }
                }));
    }

    @Override
    public int getTarget() {
        return mTarget;
    }
}
