/*
 * Binds one cell of the dialog's monthly grid, showing a check for a signed-in day and the day
 * number otherwise.
 */
package refactor.business.me.learnGoal;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elberel.funchat.R;

import refactor.common.baseUi.FZBaseViewHolder;

public class FZSignInDaySmallVH extends FZBaseViewHolder<FZSignInDay> {
    @BindView(R.id.img_done) ImageView mImgDone;
    @BindView(R.id.tv_day) TextView mTvDay;

    @Override
    public void updateView(FZSignInDay day, int pos) {
        // Day 0 or less marks a filler cell; INVISIBLE keeps its grid slot so later days stay in
        // their weekday columns.
        if (day.getDay() > 0) {
            mItemView.setVisibility(View.VISIBLE);
            mTvDay.setText(String.valueOf(day.getDay()));
            // Only STATUS_SIGN_IN_DONE shows the check; every other status shows the number in c5.
            if (day.getStatus() == FZSignInDay.STATUS_SIGN_IN_DONE) {
                mImgDone.setVisibility(View.VISIBLE);
                mTvDay.setVisibility(View.GONE);
            } else {
                mImgDone.setVisibility(View.GONE);
                mTvDay.setVisibility(View.VISIBLE);
                mTvDay.setTextColor(ContextCompat.getColor(mContext, R.color.c5));
            }
        } else {
            mItemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_item_sign_in_day_small;
    }
}
