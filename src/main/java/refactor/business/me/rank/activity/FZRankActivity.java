/*
 * Hosts the ranking screen. The base activity gets its fragment from createFragment. onCreate sets
 * the title and a visible right button, then attaches an FZRankPresenter to that fragment. Each
 * click on the button flips between the day and week ranges, relabels the button and asks the
 * fragment to reload.
 */
package refactor.business.me.rank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elberel.funchat.R;

import refactor.business.me.rank.presenter.FZRankPresenter;
import refactor.business.me.rank.view.FZRankFragment;
import refactor.common.base.FZBaseFragmentActivity;

/**
 * 功能：
 * 排行榜
 */

public class FZRankActivity extends FZBaseFragmentActivity<FZRankFragment> implements View.OnClickListener{

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FZRankActivity.class);
        return intent;
    }

    /**
     * Mirrors the presenter's time type so the button label and the requested range stay in step;
     * it starts as DAY_TYPE to match the first label.
     */
    int mTimeType = FZRankPresenter.DAY_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("学霸榜");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("今日");
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_triangle, 0);
        mBtnRight.setOnClickListener(this);
        // Runs after super.onCreate, which has already produced mFragment; this activity keeps no
        // reference to the presenter.
        new FZRankPresenter(mFragment);
    }

    @Override
    public void onClick(View v) {
        // Two-state toggle: DAY_TYPE becomes WEEK_TYPE and any other value becomes DAY_TYPE. The
        // new type then goes through the fragment to the presenter's refreshData.
        if (mTimeType == FZRankPresenter.DAY_TYPE) {
            mBtnRight.setText("本周");
            mTimeType = FZRankPresenter.WEEK_TYPE;
        } else {
            mBtnRight.setText("今日");
            mTimeType = FZRankPresenter.DAY_TYPE;
        }
        mFragment.refreshData(mTimeType);
    }

    @Override
    protected FZRankFragment createFragment() {
        return new FZRankFragment();
    }
}
