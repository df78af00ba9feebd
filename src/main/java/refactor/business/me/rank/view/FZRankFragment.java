/*
 * Shows the ranking as a list whose header holds the top three, with a fixed own-rank bar over the
 * bottom. onCreateView builds on the base list layout and turns off pull-to-refresh and load-more.
 * It attaches FZRankMyVH to the root and adds FZRankHeaderVH as an adapter header. The presenter
 * calls refreshTopRank and refreshMyRank on each refresh, and refreshData forwards the activity's
 * range toggle to mPresenter.
 */
package refactor.business.me.rank.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;

import java.util.List;

import refactor.business.me.rank.contract.FZRankContract;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.business.me.rank.view.viewHolder.FZRankHeaderVH;
import refactor.business.me.rank.view.viewHolder.FZRankItemVH;
import refactor.business.me.rank.view.viewHolder.FZRankMyVH;
import refactor.common.base.FZListDateFragment;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.baseUi.refreshView.FZSwipeRefreshRecyclerView;
import refactor.common.utils.FZScreenUtils;

/**
 * 功能：
 * 排行榜
 */
public class FZRankFragment extends FZListDateFragment<FZRankContract.IPresenter, FZRank.RankInfo> implements FZRankContract.IView {
    FZRankMyVH mFZRankMyVH;//我的排名
    FZRankHeaderVH mRankHeaderVH;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRefreshRecyclerView.setRefreshEnable(false);
        mRefreshRecyclerView.setLoadMoreEnable(false);

        // Empty text and icon are set once here; showEmpty adds the button when the empty state
        // appears.
        mRefreshRecyclerView.getEmptyView().setEmptyText("暂无数据");
        mRefreshRecyclerView.getEmptyView().setEmptyIcon(R.drawable.study_img_irelease_bg);
        mFZRankMyVH = new FZRankMyVH();
        // The cast requires the root returned by the base onCreateView to be a RelativeLayout;
        // attachTo pins the bar to its bottom.
        mFZRankMyVH.attachTo((RelativeLayout) view);
        mRankHeaderVH = new FZRankHeaderVH();
        mAdapter.addHeader(mRankHeaderVH);
        // Gives the list a 30dp bottom margin; the own-rank bar attached above is 60dp tall and
        // aligned to the parent bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((FZSwipeRefreshRecyclerView) mRefreshRecyclerView).getLayoutParams();
        layoutParams.bottomMargin = FZScreenUtils.dp2px(mActivity, 30);
        ((FZSwipeRefreshRecyclerView) mRefreshRecyclerView).setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void refreshMyRank(FZRank.TopInfo topInfo, boolean visible) {
        // visible comes from the presenter and is true only when top entries exist; when false the
        // bar is removed from layout with GONE.
        if (visible) {
            mFZRankMyVH.updateView(topInfo, 0);
            mFZRankMyVH.getItemView().setVisibility(View.VISIBLE);
        } else {
            mFZRankMyVH.getItemView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected FZBaseViewHolder createViewHolder() {
        return new FZRankItemVH();
    }

    public void refreshData(int timeType) {
        mPresenter.refreshData(timeType);
    }

    @Override
    public void refreshTopRank(List<FZRank.RankInfo> list) {
        // A null or empty list leaves the header showing whatever it showed before.
        if (list != null && list.size() > 0)
            mRankHeaderVH.updateView(list, 0);
    }

    @Override
    public void showEmpty() {
        // The empty state gets a button that calls MainActivity.goMain with 0. The swipe layout is
        // made visible before the empty view is shown.
        mRefreshRecyclerView.getEmptyView().showEmptyBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goMain(mActivity, 0);
            }
        }, "我要上榜");
        mRefreshRecyclerView.getSwipeRefreshLayout().setVisibility(View.VISIBLE);
        mRefreshRecyclerView.showEmpty();
    }

    @Override
    public void showError() {
        // After the base error display, the swipe layout is made visible again, as in showEmpty.
        super.showError();
        mRefreshRecyclerView.getSwipeRefreshLayout().setVisibility(View.VISIBLE);
    }
}
