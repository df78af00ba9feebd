/*
 * Binds an FZTextMore item's more text into tv_text. It is typed on Object so it fits a list
 * mixing item kinds, and the cast throws ClassCastException for any other item.
 */
package refactor.business.me.myVip;

import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZTextMore;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZTextMoreVH extends FZBaseViewHolder<Object> {

    @BindView(R.id.tv_text) TextView mTvText;

    @Override public void updateView(Object data, int pos) {
        FZTextMore more = (FZTextMore) data;
        mTvText.setText(more.more);
    }

    @Override public int getLayoutResId() {
        return R.layout.fz_item_center_text;
    }
}
