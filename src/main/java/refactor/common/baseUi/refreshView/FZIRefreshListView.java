/*
 * Refresh-view contract that exposes the wrapped ListView and a way to hide its dividers.
 */
package refactor.common.baseUi.refreshView;

import android.widget.ListView;

public interface FZIRefreshListView extends FZIBaseSwipeRefreshView {

    ListView getListView();

    void hideDivider();
}
