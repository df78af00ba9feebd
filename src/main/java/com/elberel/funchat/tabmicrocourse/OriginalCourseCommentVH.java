/*
 * Binds one lesson comment row: the nickname, time, content text and avatar, then styles the name
 * for VIP authors. findView must run before updateView, because updateView writes into the views
 * that findView looks up.
 */
package com.elberel.funchat.tabmicrocourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhl.commonadapter.BaseViewHolder;

import refactor.common.utils.FZVipViewUtils;

public class OriginalCourseCommentVH extends BaseViewHolder<OriginalCourseComment> {

    private ImageView mImgHead;

    private TextView mTvName;

    private TextView mTvTime;

    private TextView mTvContent;

    @Override
    public int getLayoutResId() {
        return R.layout.item_original_course_comment;
    }

    @Override
    public void findView(View parentView) {
        mTvName = (TextView) parentView.findViewById(R.id.tv_name);
        mTvTime = (TextView) parentView.findViewById(R.id.tv_time);
        mTvContent = (TextView) parentView.findViewById(R.id.tv_content);
        mImgHead = (ImageView) parentView.findViewById(R.id.img_head);
    }

    @Override
    public void updateView(OriginalCourseComment originalCourseComment, int position) {

        mTvName.setText(originalCourseComment.nickname);
        // Shows the month-day and 24-hour clock time, with no year.
        mTvTime.setText(TimeUtils.getFormatTime(originalCourseComment.create_time,"MM-dd HH:mm"));
        mTvContent.setText(originalCourseComment.content);

        ImageLoader.getInstance().displayImage(originalCourseComment.avatar, mImgHead, FunChatApplication.getInstance().getHeadOptions(mContext, 20));

        // Runs after the name text is set, so the VIP styling applies to the current row. isVip
        // passes true only when is_vip is 1.
        FZVipViewUtils.showVipTextView(mTvName,originalCourseComment.isVip(), R.color.text_color_third);

    }
}
