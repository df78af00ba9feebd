/*
 * Draws the balance row by formatting the account amount with a currency string, and forwards
 * recharge button taps to the listener given by the creator.
 */
package refactor.business.me.myWallet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZBaseViewHolder;

public class FZMyWalletVH extends FZBaseViewHolder<Object> {
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;

    private RechargeListener mRechargeListener;

    public FZMyWalletVH(RechargeListener listener) {
        mRechargeListener = listener;
    }

    @Override
    public void updateView(Object object, int position) {
        FZAccountBean bean = (FZAccountBean) object;
        // The float is passed as the format argument of the f_yuan2 string, so that string's
        // pattern decides the rounding.
        mTvMoney.setText(mContext.getString(R.string.f_yuan2, bean.account));
    }

    @OnClick({R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                // The listener must not be null, because the constructor does not check it.
                mRechargeListener.onRecharge();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_my_wallet;
    }

    public interface RechargeListener {
        void onRecharge();
    }
}
