/*
 * Renders one podium slot of the ranking header for a fixed place given at construction. findView
 * styles the slot once: first place gets a larger avatar and a VIP badge with no top margin. Each
 * place from 1 to 3 gets its number and its own rank background. updateView fills in the name,
 * avatar, VIP badge, name colour and minutes from a RankInfo. For a null entry it hides the slot
 * with INVISIBLE, so the other slots keep their positions.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberel.funchat.R;

import butterknife.BindView;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZResourceUtils;
import refactor.common.utils.FZScreenUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

/**
 * 功能：
 * 排行榜头部item
 */

public class FZRankHeaderItemVH extends FZBaseViewHolder<FZRank.RankInfo> {
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.imgVip)
    ImageView imgVip;
    @BindView(R.id.textRank)
    TextView textRank;
    @BindView(R.id.textRankValue)
    TextView textRankValue;

    public static final int RANK_ONE = 1;
    public static final int RANK_SECOND = 2;
    public static final int RANK_THIRD = 3;
    /**
     * The podium place, expected to be RANK_ONE, RANK_SECOND or RANK_THIRD; any other value gets
     * no number or background in findView.
     */
    int mRankNum = 0;

    public FZRankHeaderItemVH(int rankNum) {
        mRankNum = rankNum;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fz_view_rank_header_item;
    }

    @Override
    public void findView(View view) {
        // The place-specific styling below reads the bound views, so it follows super.findView.
        super.findView(view);
        if (mRankNum == RANK_ONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgVip.getLayoutParams();
            layoutParams.topMargin = 0;
            imgVip.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgAvatar.getLayoutParams();
            // First place gets a 96dp square avatar; the height copies the converted width.
            layoutParams.width = FZScreenUtils.dp2px(mContext, 96);
            layoutParams.height = layoutParams.width;
            imgAvatar.setLayoutParams(layoutParams);
        }
        switch (mRankNum) {
            case RANK_ONE:
                textRankValue.setText("1");
                textRankValue.setBackgroundResource(R.drawable.fz_bg_rank_1);
                break;
            case RANK_SECOND:
                textRankValue.setText("2");
                textRankValue.setBackgroundResource(R.drawable.fz_bg_rank_2);
                break;
            case RANK_THIRD:
                textRankValue.setText("3");
                textRankValue.setBackgroundResource(R.drawable.fz_bg_rank_3);
                break;
        }
    }

    @Override
    public void updateView(FZRank.RankInfo data, int position) {
        if (data != null) {
            mItemView.setVisibility(View.VISIBLE);
            textName.setText(data.nickname);
            FZImageLoadHelper.getImageLoader().loadCircleImage(this, imgAvatar, data.avatar, R.drawable.lao_avatar, R.drawable.lao_avatar);
            // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift
            // between VIP and non-VIP users.
            imgVip.setVisibility(data.is_vip >= 1 ? View.VISIBLE : View.INVISIBLE);
            textName.setTextColor(FZResourceUtils.getColor(data.is_vip >= 1 ? R.color.c10 : R.color.c3));
            // Example: total_minutes of 125 shows as 125 followed by the minutes suffix.
            textRank.setText(data.total_minutes + "分钟");
        } else {
            mItemView.setVisibility(View.INVISIBLE);
        }
    }
}
