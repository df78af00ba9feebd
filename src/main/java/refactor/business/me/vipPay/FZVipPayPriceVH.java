/*
 * Renders one VIP price row in the price list. For a moon entry, updateView hides the row's normal
 * content. For any other entry it fills in the period, the discounted price and the check mark,
 * and it adds the struck-through original price with its discount label when that price differs.
 */
package refactor.business.me.vipPay;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZBaseViewHolder;

public class FZVipPayPriceVH extends FZBaseViewHolder<FZVipPayPrice> {

    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    @BindView(R.id.img_check)
    ImageView mImgCheck;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_discount)
    TextView mTvDiscount;
    @BindView(R.id.layout_pay_price__normal)
    View mLayoutNormal;

    /**
     * List size passed in at creation, used only to hide the divider under the last row.
     */
    private int mCount;		//列表的个数

    public FZVipPayPriceVH(int count) {
        super();
        this.mCount = count;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_vip_pay_price;
    }

    @Override
    public void updateView(FZVipPayPrice data, int position) {
        // The moon branch only hides views and sets no text, so whatever a recycled holder showed
        // before stays beneath the hidden layout.
        if (data.isMoon()) {
            mLayoutNormal.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        } else {
            mLayoutNormal.setVisibility(View.VISIBLE);
            mTvTime.setText(data.getTime());
            mTvDiscountPrice.setText(mContext.getString(R.string.string_yuan, data.getDiscountPrice()));
            mImgCheck.setSelected(data.isSelected());
            // The divider is hidden on the last row; for example, with mCount 3 it disappears at
            // position 2.
            mViewLine.setVisibility(position == mCount - 1 ? View.GONE : View.VISIBLE);

            mTvPrice.setText(mContext.getString(R.string.string_yuan2, data.getPrice()));
            // The strike-through marks the original price as replaced by the discounted one.
            mTvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mTvDiscount.setText(data.getDiscount());

            // The floats are compared exactly, so only an identical original amount hides the old
            // price and the discount label.
            if (data.old_amount == data.amount) {
                mTvPrice.setVisibility(View.GONE);
                mTvDiscount.setVisibility(View.GONE);
            } else {
                mTvPrice.setVisibility(View.VISIBLE);
                mTvDiscount.setVisibility(View.VISIBLE);
            }
        }
    }
}
