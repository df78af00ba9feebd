/*
 * Renders one list row of the ranking from fourth place onward, with rank number, avatar, minutes
 * and name styled by VIP state. Entries with a uid of 0 or below are hidden, which covers the
 * blank filler row the presenter adds.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.R;

import butterknife.BindView;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZVipViewUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

/**
 * 功能：
 * 排行榜list item
 */

public class FZRankItemVH extends FZBaseViewHolder<FZRank.RankInfo> {
    @BindView(R.id.textRank)
    TextView textRank;
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.textSuports)
    TextView textSuports;
    FZRank.RankInfo mData;
    @BindView(R.id.textName)
    TextView textName;

    @Override
    public int getLayoutResId() {
        return R.layout.fz_view_rank_item;
    }

    @Override
    public void updateView(FZRank.RankInfo data, int position) {
        // A null entry leaves the row exactly as it was.
        if (data != null) {
            mData = data;
            // The presenter's filler RankInfo has uid 0 and lands here; GONE removes the row's
            // space entirely.
            if (data.uid <= 0) {
                mItemView.setVisibility(View.GONE);
                return;
            }
            mItemView.setVisibility(View.VISIBLE);
            // 前三名在头部展示，列表从第4名开始
            textRank.setText(position + 4 + "");
            FZImageLoadHelper.getImageLoader().loadCircleImage(this, imgAvatar, data.avatar, R.drawable.lao_avatar, R.drawable.lao_avatar);
            textSuports.setText(data.total_minutes + "分钟");
            textName.setText(data.nickname);
            FZVipViewUtils.showVipTextView(textName,data.is_vip >= 1);
        }
    }
}
