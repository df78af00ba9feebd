package refactor.common.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the presenter's rx subscriptions, so that leaving the view stops every request still
 * running.
 */
public class FZBasePresenter implements FZIBasePresenter {

    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear, not unsubscribe: the same presenter may subscribe again when its view comes back.
        mSubscriptions.clear();
    }
}
