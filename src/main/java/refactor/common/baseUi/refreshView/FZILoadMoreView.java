/*
 * Footer below a list that the refresh views switch between loading, no-more and hidden states;
 * getView is what they add as the footer.
 */
package refactor.common.baseUi.refreshView;

import android.view.View;

public interface FZILoadMoreView {
    /**
     * 返回加载更多view
     */
    View getView();

    /**
     * 展示正在加载页面
     */
    void showLoading();

    /**
     * 展示加载已完成页面
     */
    void showNoMore();

    /**
     * 展示加载出错页面
     */
    void showError();

    /**
     * 隐藏loadmore view
     */
    void hide();

    void setNoMoreText(String noMoreText);
}
