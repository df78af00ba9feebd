/*
 * Builds the leaderboard header's three podium slots and fills them from the first three ranks.
 * findView makes one item holder per place, inflates each into layoutInfo and then calls show.
 * updateView stores the list and calls show, which hands each place its rank or null. mRanks is
 * shared between the two, so ranks given before the view exists are shown once findView runs, and
 * a null list keeps the last ranks.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elberel.funchat.R;

import java.util.List;

import butterknife.BindView;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.baseUi.FZBaseViewHolder;

/**
 * 功能：
 * 排行榜头部，前三名：第二、第一、第三从左到右
 */
public class FZRankHeaderVH extends FZBaseViewHolder<List<FZRank.RankInfo>> {
    @BindView(R.id.layoutInfo)
    LinearLayout layoutInfo;

    /** Index 0 is first place. */
    private FZRankHeaderItemVH[] mItems;
    private List<FZRank.RankInfo> mRanks;

    @Override
    public int getLayoutResId() {
        return R.layout.fz_view_rank_header;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        mItems = new FZRankHeaderItemVH[]{new FZRankHeaderItemVH(FZRankHeaderItemVH.RANK_ONE),
                new FZRankHeaderItemVH(FZRankHeaderItemVH.RANK_SECOND), new FZRankHeaderItemVH(FZRankHeaderItemVH.RANK_THIRD)};
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // Adding in the order 1, 0, 2 puts second place on the left, first in the middle and third
        // on the right, while mItems stays indexed by place.
        for (int place : new int[]{1, 0, 2}) {
            View itemView = inflater.inflate(mItems[place].getLayoutResId(), layoutInfo, false);
            mItems[place].bindView(itemView);
            // Width 0 with weight 1 gives the three slots equal widths, and bottom gravity lines
            // them up on their lower edges when their heights differ.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.BOTTOM;
            layoutInfo.addView(itemView, params);
        }
        show();
    }

    /**
     * A null list keeps the places last shown, so rebinding the header does not clear it.
     */
    @Override
    public void updateView(List<FZRank.RankInfo> ranks, int position) {
        if (ranks != null) {
            mRanks = ranks;
        }
        show();
    }

    /** Before the list binds the header (findView) the places are kept in mRanks and shown then. */
    private void show() {
        // Until findView has built the slots, show has nothing to fill.
        if (mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.length; i++) {
            // With fewer than three ranks, or none yet, the missing places get null; for example,
            // two ranks give places 0 and 1 their entries and place 2 null.
            mItems[i].updateView(mRanks != null && i < mRanks.size() ? mRanks.get(i) : null, i);
        }
    }
}
