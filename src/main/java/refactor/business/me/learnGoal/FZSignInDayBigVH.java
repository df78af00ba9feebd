/*
 * Binds one day in the large sign-in row. The status picks either the icon view (check for done,
 * gift for box) or the text circle (plain day, to sign in, remedy) and styles it. The today flag
 * then replaces the text. findView pads each item so that seven fixed-width cells with eight equal
 * gaps span the screen.
 */
package refactor.business.me.learnGoal;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZScreenUtils;

public class FZSignInDayBigVH extends FZBaseViewHolder<FZSignInDay> {
    @BindView(R.id.img_day) ImageView mImgDay;
    @BindView(R.id.tv_day) TextView mTvDay;
    private int mPadding;

    @Override
    public void updateView(FZSignInDay day, int pos) {
        // Only the done and box statuses show the image; every other value, including ones outside
        // the five codes, shows the text view.
        if (day.getStatus() == FZSignInDay.STATUS_BOX || day.getStatus() == FZSignInDay.STATUS_SIGN_IN_DONE) {
            mImgDay.setVisibility(View.VISIBLE);
            mTvDay.setVisibility(View.GONE);
        } else {
            mImgDay.setVisibility(View.GONE);
            mTvDay.setVisibility(View.VISIBLE);
        }
        // A status outside the five codes matches no case, so a reused holder keeps the text and
        // background from its last bind.
        switch (day.getStatus()) { // 底色样式
            case FZSignInDay.STATUS_NO_SIGN_IN:
                mTvDay.setText(day.getMonthDay());
                mTvDay.setTextColor(ContextCompat.getColor(mContext, R.color.c5));
                mTvDay.setBackgroundResource(R.drawable.img_circle_c8);
                break;
            case FZSignInDay.STATUS_SIGN_IN:
                mTvDay.setText(day.getMonthDay());
                mTvDay.setTextColor(ContextCompat.getColor(mContext, R.color.c5));
                mTvDay.setBackgroundResource(R.drawable.bg_circle_c7_border_white);
                break;
            case FZSignInDay.STATUS_SIGN_IN_DONE:
                mImgDay.setImageResource(R.drawable.clock_icon_check);
                mImgDay.setBackgroundResource(R.drawable.img_circle_c2);
                break;
            case FZSignInDay.STATUS_REMEDY:
                mTvDay.setText(R.string.sign_in_remedy);
                mTvDay.setTextColor(Color.WHITE);
                mTvDay.setBackgroundResource(R.drawable.img_circle_c11);
                break;
            case FZSignInDay.STATUS_BOX:
                mImgDay.setImageResource(R.drawable.clock_icon_gift);
                mImgDay.setBackgroundResource(R.drawable.bg_circle_c7_border_white);
                break;
        }
        // Set after the switch, so "today" overrides the month-day or remedy label; for done or
        // box days the text view is GONE and the label stays hidden.
        if (day.isCurrentDay()) {
            mTvDay.setText(R.string.today);
        }
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        int screenWidth = FZScreenUtils.getScreenWidth(mContext);
        int imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.size_sign_in_day);
        // Gap between cells: on a 1080 px screen with 120 px cells, (1080 − 840) / 8 = 30 px;
        // integer division drops any remainder, and only left padding is set, giving seven of the
        // eight gaps per item.
        mPadding = (screenWidth - imgWidth * 7) / 8;
        view.setPadding(mPadding, 0, 0, 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_sign_in_day_big;
    }
}
