/*
 * Binds an FZTextTitle item's title into tv_title. It is typed on Object so it fits a list mixing
 * item kinds, and the cast throws ClassCastException for any other item.
 */
package refactor.business.me.myVip;

import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZTextTitle;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZTextTitleVH extends FZBaseViewHolder<Object> {

    @BindView(R.id.tv_title) TextView mTvTitle;

    @Override public void updateView(Object data, int pos) {
        FZTextTitle title = (FZTextTitle) data;
        mTvTitle.setText(title.title);
    }

    @Override public int getLayoutResId() {
        return R.layout.fz_item_privilege_title;
    }
}
