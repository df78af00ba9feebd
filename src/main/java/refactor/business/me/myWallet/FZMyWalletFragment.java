/*
 * Shows the wallet as one list that mixes a balance row with bill rows, drawn from the presenter's
 * data list. The adapter picks a row type from each item's class and builds the matching holder.
 * The balance row's recharge button opens the recharge screen for a result. A successful return
 * shows the refresh spinner and asks the presenter to reload.
 */
package refactor.business.me.myWallet;

import android.app.Activity;
import android.content.Intent;

import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.common.base.FZListDateFragment;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.baseUi.FZErrorViewHolder;

public class FZMyWalletFragment extends FZListDateFragment<FZMyWalletContract.Presenter, Object> implements FZMyWalletContract.View {
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_BILL = 1;

    @Override
    protected CommonRecyclerAdapter<Object> createAdapter() {
        return new CommonRecyclerAdapter<Object>(mPresenter.getDataList()) {
            @Override
            public int getItemViewType(int position) {
                // Items of any other class fall back to the base adapter's type, and any type
                // other than these two gets the error holder.
                Object object = getItem(position);
                if (object instanceof FZAccountBean) {
                    return TYPE_ACCOUNT;
                } else if (object instanceof FZMyWalletBill) {
                    return TYPE_BILL;
                } else {
                    return super.getItemViewType(position);
                }
            }

            @Override
            public BaseViewHolder<Object> createViewHolder(int viewType) {
                switch (viewType) {
                    case TYPE_ACCOUNT:
                        return new FZMyWalletVH(new FZMyWalletVH.RechargeListener() {
                            @Override
                            public void onRecharge() {
                                // Request code 1 is sent, but onActivityResult checks only the
                                // result code.
                                startActivityForResult(RechargeActivity.createIntent(mActivity, false, 1), 1);
                            }
                        });
                    case TYPE_BILL:
                        // Bill holders get the whole list so that they can look at the previous
                        // item.
                        return new FZMyWalletBillVH(mPresenter.getDataList());
                    default:
                        return new FZErrorViewHolder<>();
                }
            }
        };
    }

    @Override
    protected FZBaseViewHolder<Object> createViewHolder() {
        return null;
    }

    @Override
    protected void onItemClick(android.view.View v, int position) {

    }

    /**
     * 充值后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            mRefreshRecyclerView.setRefreshing(true);
            mPresenter.refresh();
        }
    }
}
