package refactor.common.base;

/**
 * A presenter's lifetime follows its view: subscribe when the view is ready, unsubscribe when it
 * goes away.
 */
public interface FZIBasePresenter {

    void subscribe();

    void unsubscribe();
}
