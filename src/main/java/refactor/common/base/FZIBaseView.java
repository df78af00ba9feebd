package refactor.common.base;

/**
 * What every MVP view offers its presenter.
 */
public interface FZIBaseView<P> {

    void setPresenter(P presenter);

    void showProgress();

    void hideProgress();

    void showToast(int id);

    void showToast(String msg);

    void finish();
}
