/*
 * Refresh-view contract that also exposes the header/footer grid it wraps.
 */
package refactor.common.baseUi.refreshView;

import refactor.common.baseUi.widget.FZGridViewWithHeadFoot;

public interface FZIRefreshGridView extends FZIBaseSwipeRefreshView {

    FZGridViewWithHeadFoot getGridView();

}
