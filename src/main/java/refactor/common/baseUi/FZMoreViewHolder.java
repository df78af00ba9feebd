/*
 * Footer holder for a paged list that shows a progress bar, a no-more-data message, or nothing,
 * according to a mutable LoadMore object. The show and hide methods set showWhat and redraw at
 * once through updateView, which ignores its arguments and reads only mLoadMore. Each subclass
 * supplies a layout, which must contain the progressBar and tv_no_more views for binding.
 */
package refactor.common.baseUi;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

/**
 * 滚动到底部的时候，加上一个ViewHolder用来展示状态
 * 有三种状态：显示loading，没有更多，以及隐藏布局
 */
public abstract class FZMoreViewHolder extends FZBaseViewHolder<Object> {
    private LoadMore mLoadMore;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_no_more)
    TextView mTvNoMore;

    public FZMoreViewHolder() {
        mLoadMore = new LoadMore();
    }

    /**
     * The given LoadMore is used as is, so state changes made here are visible to anyone else
     * holding the same object.
     */
    public FZMoreViewHolder(LoadMore loadMore) {
        mLoadMore = loadMore;
    }

    public void showLoading() {
        mLoadMore.showWhat = LoadMore.SHOW_LOADING;
        updateView(mLoadMore, 0);
    }

    public void showNoMore() {
        mLoadMore.showWhat = LoadMore.SHOW_NO_MORE;
        updateView(mLoadMore, 0);
    }

    public void showError() {
        mLoadMore.showWhat = LoadMore.SHOW_ERROR;
        updateView(mLoadMore, 0);
    }

    public void hide() {
        mLoadMore.showWhat = LoadMore.HIDE;
        updateView(mLoadMore, 0);
    }

    @Override
    public void updateView(Object bean, int position) {
        // Before bindView has run, mItemView is null, so a show call made that early only records
        // the state and draws nothing.
        if (mLoadMore == null || mItemView == null) {
            return;
        }
        // Made visible first so a footer hidden by an earlier state appears again.
        mItemView.setVisibility(View.VISIBLE);

        switch (mLoadMore.showWhat) {
            case LoadMore.SHOW_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mTvNoMore.setVisibility(View.GONE);
                break;
            case LoadMore.SHOW_NO_MORE:
                mProgressBar.setVisibility(View.GONE);
                mTvNoMore.setVisibility(View.VISIBLE);
                // An empty or null noMoreText keeps the text already in the layout.
                if (!TextUtils.isEmpty(mLoadMore.noMoreText)) {
                    mTvNoMore.setText(mLoadMore.noMoreText);
                }
                break;
            // SHOW_ERROR, HIDE and the initial showWhat of 0 all land here and hide the footer;
            // for example, new LoadMore() before any show call gives GONE.
            default:
                mItemView.setVisibility(View.GONE);
                break;
        }
    }

    public static class LoadMore {
        public static final int SHOW_LOADING = 1;
        public static final int SHOW_NO_MORE = 2;
        public static final int SHOW_ERROR = 3;
        public static final int HIDE = 4;
        public int showWhat;
        public String noMoreText;

        public LoadMore() {
        }

        public LoadMore(String noMoreText) {
            this.noMoreText = noMoreText;
        }
    }

    public void setLoadMore(LoadMore loadMore) {
        mLoadMore = loadMore;
    }
}
