/*
 * Shows the current user's own rank in a bar added to the bottom of a RelativeLayout rather than
 * inside the list. attachTo inflates the layout, binds it and adds it at 60dp tall, aligned to the
 * parent bottom. It must run before updateView, which uses the bound views. A rank above 0 is
 * shown as text; otherwise an action prompt appears. Tapping the action or the tip text opens the
 * main screen.
 */
package refactor.business.me.rank.view.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.main.MainActivity;

import butterknife.BindView;
import butterknife.OnClick;
import refactor.business.me.rank.model.bean.FZRank;
import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.utils.FZScreenUtils;
import refactor.thirdParty.image.FZImageLoadHelper;

/**
 * 功能：
 * 排行榜 我的排名
 */

public class FZRankMyVH extends FZBaseViewHolder<FZRank.TopInfo> {
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.textAction)
    TextView textAction;
    FZRank.TopInfo mTopInfo;
    @BindView(R.id.textTip)
    TextView textTip;

    @Override
    public int getLayoutResId() {
        return R.layout.fz_view_rank_my;
    }

    @Override
    public void updateView(FZRank.TopInfo data, int position) {
        mTopInfo = data;
        FZImageLoadHelper.getImageLoader()
                .loadCircleImage(this, imgAvatar
                        , data.avatar, R.drawable.lao_avatar, R.drawable.lao_avatar);
        if (data.rank <= 0) {//未上榜时显示去学习按钮
            textAction.setVisibility(View.VISIBLE);
            textTip.setText("您还未上榜,赶紧去学习吧!");
        } else {
            // Example: rank 12 produces the tip text with 12 inserted.
            textTip.setText("您的排名是第" + data.rank + "名");
            textAction.setVisibility(View.GONE);
        }
    }

    public void attachTo(RelativeLayout linearLayout) {
        // Inflating with a null parent drops the layout root's XML params, so the params built
        // below are the ones applied.
        View view = LayoutInflater.from(linearLayout.getContext()).inflate(getLayoutResId(), null);
        bindView(view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                FZScreenUtils.dp2px(linearLayout.getContext(), 60));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.addView(view, layoutParams);
    }

    @OnClick({R.id.textAction, R.id.textTip})
    public void onClick(View view) {
        // Both ids take the same path, calling goMain with 0 from this holder's context.
        switch (view.getId()) {
            case R.id.textAction:
            case R.id.textTip:
                MainActivity.goMain(mContext, 0);
                break;
        }
    }
}
