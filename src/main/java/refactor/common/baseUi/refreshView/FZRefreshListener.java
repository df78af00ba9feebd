/*
 * Callbacks from the refresh views: onRefresh for a pull gesture, onLoadMore for reaching the end.
 */
package refactor.common.baseUi.refreshView;

public interface FZRefreshListener {
    void onRefresh();
    void onLoadMore();
}
