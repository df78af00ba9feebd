/*
 * Binds one original course row: title, total and remaining time, expiry time, a state label that
 * doubles as a start button, and the cover image. findView must run before updateView, since it
 * caches the views and the cover's layout scale type. Start taps go out through
 * OnStartCourseListener, which the fragment sets when it creates each holder.
 */
package com.elberel.funchat.tabmine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhl.commonadapter.BaseViewHolder;

public class MyOriginalCourseVH extends BaseViewHolder<MyOriginalCourse> {

    ImageView mImgCover;
    TextView  mTvTitle;
    TextView  mTvTime;
    TextView  mTvExpireTime;
    TextView  mTvState;

    private OnStartCourseListener mOnStartCourseListener;

    /**
     * The scale type from the layout. It is restored when each load starts, so a holder reused
     * after a cover loaded with CENTER_CROP shows the next image with the layout's scale type
     * again.
     */
    private ImageView.ScaleType mCoverScaleType;

    public void setStartCourseListener(OnStartCourseListener onStartCourseListener) {
        mOnStartCourseListener = onStartCourseListener;
    }

    @Override
    public void findView(View view) {
        mImgCover = (ImageView) view.findViewById(R.id.img_cover);
        mCoverScaleType = mImgCover.getScaleType();
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvExpireTime = (TextView) view.findViewById(R.id.tv_expire_time);
        mTvState = (TextView) view.findViewById(R.id.tv_state);
    }

    @Override
    public void updateView(final MyOriginalCourse data, int position) {
        mTvTitle.setText(data.getTitle());
        // Total and remaining time are passed as raw longs into the time_and_surplus format
        // string.
        mTvTime.setText(mContext.getString(R.string.time_and_surplus, data.getTime(), data.getLastTime()));
        // Expiry is formatted as month-day hour:minute, followed by a fixed suffix.
        mTvExpireTime.setText(TimeUtils.getFormatTime(data.getExpireTime(), "MM-dd HH:mm") + "过期");

        // Both branches set text, colors and the click listener, because a recycled holder may
        // still carry the other state's styling.
        if (data.isComplete()) {
            mTvState.setText(R.string.course_complete);
            mTvState.setBackgroundColor(Color.TRANSPARENT);
            mTvState.setTextColor(mContext.getResources().getColor(R.color.text_color_third));
            // Clearing the listener stops a reused row from starting the course it showed before.
            mTvState.setOnClickListener(null);
        } else {
            mTvState.setText(R.string.startClass);
            mTvState.setTextColor(Color.WHITE);
            mTvState.setBackgroundResource(R.drawable.blue_corners_btn);
            mTvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been set, the tap does nothing.
                    if (mOnStartCourseListener != null) {
                        mOnStartCourseListener.onStartCourse(data);
                    }
                }
            });

        }

        ImageLoader.getInstance().displayImage(data.getCoverUrl(),mImgCover, FunChatApplication.getInstance().getCourseImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageView)view).setScaleType(mCoverScaleType);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_my_original_course;
    }

    public interface OnStartCourseListener {
        void onStartCourse(MyOriginalCourse course);
    }

}
