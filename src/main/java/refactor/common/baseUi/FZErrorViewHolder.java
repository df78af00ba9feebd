/*
 * Placeholder holder for the error layout whose updateView hides the whole row with GONE, so the
 * row takes no space in the list.
 */
package refactor.common.baseUi;

import android.view.View;

import com.elberel.funchat.R;

/**
 * 错误View
 */
public class FZErrorViewHolder<T> extends FZBaseViewHolder<T>{
    @Override
    public void updateView(T bean, int position) {
        mItemView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_error;
    }
}
