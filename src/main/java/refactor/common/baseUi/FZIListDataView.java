/*
 * Callbacks a list screen implements to show its empty, error, loading or list state.
 */
package refactor.common.baseUi;

public interface FZIListDataView {

    void showEmpty();

    void showError();

    void showLoading();

    void showList(boolean hasMore);
}
