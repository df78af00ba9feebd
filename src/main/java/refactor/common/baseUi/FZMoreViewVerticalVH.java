/*
 * Load-more footer that inflates the vertical layout and takes all of its state handling from
 * FZMoreViewHolder.
 */
package refactor.common.baseUi;

import com.elberel.funchat.R;

/**
 * 滚动到底部的时候，加上一个ViewHolder用来展示状态
 * 有三种状态：显示loading，没有更多，以及隐藏布局
 */
public class FZMoreViewVerticalVH extends FZMoreViewHolder {

    public FZMoreViewVerticalVH() {
    }

    public FZMoreViewVerticalVH(LoadMore loadMore) {
        super(loadMore);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_view_more_vertical;
    }
}
