/*
 * Pairs a list view with a presenter that exposes its current items and offers refresh and paged
 * loading.
 */
package refactor.common.base;

import java.util.List;

import refactor.common.baseUi.FZIListDataView;

/**
 * 列表数据的MVP  View层面契约接口
 */

public interface FZListDataContract {
    interface View<P> extends FZIListDataView, FZIBaseView<P> {}
    interface Presenter<D> extends FZIBasePresenter {
        List<D> getDataList();
        void loadMore();
        void refresh();
    }
}
