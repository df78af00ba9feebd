/*
 * Fills one bill row with its avatar, description, amount and formatted times, and decides whether
 * the row opens a new month group. It compares each bill with the item just before it in the
 * shared list. The month header shows and the divider hides when the row is first, follows a
 * non-bill item, or starts a different year and month. Otherwise the header hides and the divider
 * shows.
 */
package refactor.business.me.myWallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.R;

import java.util.List;

import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZTimeUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZMyWalletBillVH extends FZBaseViewHolder<Object> {
    // Bound by FZMyWalletBillVH_ViewBinding
    TextView mTvTitleTime;
    ImageView mImgType;
    TextView mTvBillType;
    TextView mTvMoney;
    TextView mTvCreateTime;
    LinearLayout mLayoutInfo;
    View mViewItemLine;

    /**
     * Item list passed in by the creator; the entry at position minus one is read from it to find
     * the previous row.
     */
    private List<Object> mBills;

    public FZMyWalletBillVH(List<Object> bills) {
        mBills = bills;
    }

    @Override
    public void updateView(Object object, int position) {
        final FZMyWalletBill bill = (FZMyWalletBill) object;
        FZImageLoadHelper.getImageLoader().loadCircleImage(mContext, mImgType, bill.avatar_url);
        mTvBillType.setText(bill.description);
        mTvMoney.setText(bill.amount);
        mTvTitleTime.setText(FZTimeUtils.getFomatBillMonth(bill.create_time));

        if (position == 0) {//第一个月份
            mTvTitleTime.setVisibility(View.VISIBLE);
            mViewItemLine.setVisibility(View.GONE);
        } else {
            //同一个月份
            if (mBills.get(position - 1) instanceof FZMyWalletBill) {
                // Both month and year are compared, so a bill from March of one year and a bill
                // from March of the next year still get separate headers.
                if (FZTimeUtils.getMonth(bill.create_time) == FZTimeUtils.getMonth(((FZMyWalletBill) mBills.get(position - 1)).create_time)
                        && FZTimeUtils.getYear(bill.create_time) == FZTimeUtils.getYear(((FZMyWalletBill) mBills.get(position - 1)).create_time)) {
                    mTvTitleTime.setVisibility(View.GONE);
                    mViewItemLine.setVisibility(View.VISIBLE);
                } else {
                    mTvTitleTime.setVisibility(View.VISIBLE);
                    mViewItemLine.setVisibility(View.GONE);
                }
            } else {
                mTvTitleTime.setVisibility(View.VISIBLE);
                mViewItemLine.setVisibility(View.GONE);
            }
        }

        mTvCreateTime.setText(FZTimeUtils.getFomatBillTime(bill.create_time));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_my_wallet_bill;
    }

}
