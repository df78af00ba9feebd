/*
 * Binds one buyer row: the nickname goes into a text view, ImageLoader loads the avatar into an
 * image view, and a divider line shows on every row except the first.
 */
package com.elberel.funchat.tabmicrocourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhl.commonadapter.BaseViewHolder;

public class OriginalCourseBuyerVH extends BaseViewHolder<OriginalCourseBuyer> {

    private TextView mTvName;

    private ImageView mImgHead;

    private View mViewLine;

    @Override
    public int getLayoutResId() {
        return R.layout.item_original_course_buyer;
    }

    @Override
    public void findView(View parentView) {
        mImgHead = (ImageView) parentView.findViewById(R.id.img_head);
        mTvName = (TextView) parentView.findViewById(R.id.tv_name);
        mViewLine = parentView.findViewById(R.id.view_line);
    }

    @Override
    public void updateView(OriginalCourseBuyer originalCourseBuyer, int position) {

        // Both branches are needed because a recycled holder keeps the visibility it had at its
        // previous position. Row 0 hides the divider and any later row shows it.
        if (position == 0) {
            mViewLine.setVisibility(View.GONE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }

        mTvName.setText(originalCourseBuyer.nickname);

        ImageLoader.getInstance().displayImage(originalCourseBuyer.avatar, mImgHead, FunChatApplication.getInstance().getHeadOptions(mContext, 20));

    }
}
