/*
 * Base view holder that keeps the bound item view and fills the subclass's ButterKnife-annotated
 * fields in findView.
 */
package refactor.common.baseUi;

import android.view.View;

import butterknife.ButterKnife;

import com.zhl.commonadapter.BaseViewHolder;

/**
 * 自动注解
 */
public abstract class FZBaseViewHolder<T> extends BaseViewHolder<T> {
    protected View mItemView;

    @Override
    public View getItemView() {
        return mItemView;
    }

    @Override
    public void bindView(View itemView) {
        // Stored before the superclass call, so anything that call triggers already sees
        // mItemView.
        mItemView = itemView;
        super.bindView(itemView);
    }

    @Override
    public void findView(View view) {
        ButterKnife.bind(this, view);
    }
}
