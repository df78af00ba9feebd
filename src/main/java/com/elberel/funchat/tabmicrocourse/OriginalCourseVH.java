/*
 * Binds one FZOrgCourse to a row of the original course list: title, buyer count, minutes, a price
 * whose integer part gets its own text size, an optional struck-through old price, a bought badge
 * and the cover image. findView records the cover's layout scale type so each image load can start
 * from it and switch to center-crop only once the bitmap arrives. The divider is hidden for the
 * first row.
 */
package com.elberel.funchat.tabmicrocourse;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhl.commonadapter.BaseViewHolder;

import refactor.business.main.course.model.bean.FZOrgCourse;

public class OriginalCourseVH extends BaseViewHolder<FZOrgCourse> {

    private ImageView mImgCover;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvPrice;
    private TextView mTvOldPrice;
    private TextView mTvBuyCount;

    private TextView mTvBought;

    private View mViewLine;

    /**
     * The scale type from the layout, put back whenever a new cover load starts on a reused row.
     */
    private ImageView.ScaleType mCoverScaleType;

    @Override
    public void findView(View itemView) {
        mImgCover = (ImageView) itemView.findViewById(R.id.img_cover);
        mCoverScaleType = mImgCover.getScaleType();
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        mTvBuyCount = (TextView) itemView.findViewById(R.id.tv_buy_count);
        mTvBought = (TextView) itemView.findViewById(R.id.tv_bought);
        mTvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        mViewLine = itemView.findViewById(R.id.view_line);
    }

    @Override
    public void updateView(FZOrgCourse course, int pos) {
        // No divider on the first row; every later row gets one.
        if (pos == 0) {
            mViewLine.setVisibility(View.GONE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText(course.getTitle());
        mTvBuyCount.setText(mContext.getString(R.string.buy_count, course.getBuyCount()));
        mTvTime.setText(mContext.getString(R.string.minute_count, course.getTime()));

        // The digits before the decimal point get a separate text size. "￥19.90" sizes "19" (index
        // 1 to 3). Without a dot, "￥20" gives pos1 = 3, so all of "20" is sized.
        String priceStr = "￥" + course.getPrice();
        int pos1 = priceStr.indexOf(".");
        SpannableStringBuilder span = new SpannableStringBuilder(priceStr);
        // The check also covers 0, though index 0 always holds the yen sign, so in practice it
        // catches only the -1 that indexOf returns when there is no dot.
        if (pos1 <= 0) {
            pos1 = span.length();
        }
        // The span starts at index 1 so the yen sign keeps the view's own text size.
        span.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen
                .textsize_common)), 1, pos1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(span);

        // A non-positive old price hides the view with INVISIBLE, which keeps its space in the
        // layout.
        if (course.getOldPrice() > 0) {
            String oldPrice = "￥" + course.getOldPrice();
            mTvOldPrice.setText(oldPrice);
            mTvOldPrice.setVisibility(View.VISIBLE);

        } else {
            mTvOldPrice.setVisibility(View.INVISIBLE);
        }

        // The bought badge is taken out of the layout entirely when the course has not been
        // bought.
        if (course.isBought()) {
            mTvBought.setVisibility(View.VISIBLE);
        } else {
            mTvBought.setVisibility(View.GONE);
        }

        // Strike-through is added to the existing paint flags.
        mTvOldPrice.setPaintFlags(mTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoader.getInstance().displayImage(course.getCoverUrl(), mImgCover,
                FunChatApplication.getInstance().getCourseImageOptions(), new ImageLoadingListener() {
                    // A reused row may have been switched to center-crop by an earlier load, so
                    // the start of each load puts back the layout's scale type.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageView)view).setScaleType(mCoverScaleType);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    // Only a successful load switches to center-crop; failed or cancelled loads
                    // keep the layout's scale type.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_original_course;
    }
}
