package refactor.common.baseUi.refreshView;

import android.view.View;
import android.view.ViewGroup;

/**
 * 状态 -- ui 交互管理
 */
public interface FZIEmptyView {

    /**
     * The refresh views pass themselves here. When replaced, getView() is removed from them before
     * the new view attaches.
     */
    void attach(ViewGroup layout);

    View getView();

    View getErrorView();

    void showEmptyBtn(View.OnClickListener listener, String text);

    void setRetryListener(View.OnClickListener listener);

    /**
     * show loading but not set message
     */
    void showLoading();

    /**
     * show loading and set message
     * @param message
     */
    void showLoading(String message);

    /**
     * show error but no set message
     */
    void showError();

    /**
     * show error and set message
     * @param message
     */
    void showError(String message);

    /**
     * show empty but not set message
     */
    void showEmpty();

    /**
     * show empty and set message
     * @param message
     */
    void showEmpty(String message);


    /**
     * The base refresh view calls this when list data is shown, after any loading, empty or error
     * state.
     */
    void showNothing();

    void setEmptyView(View view);

    void setErrorView(View view);

    void setLoadingView(View view);

    void setEmptyText(String text);

    void setErrorText(String text);


    void setEmptyIcon(int emptyIcon);

    void setErrorIcon(int errorIcon);

}
