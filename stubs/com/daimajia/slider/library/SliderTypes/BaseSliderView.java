// Stand-in for com.daimajia.slider.library.SliderTypes.BaseSliderView (daimajia AndroidImageSlider):
// one slide, its image loaded from a URL with Universal Image Loader, a tap reported to a listener,
// and a bundle of extras the listener reads back.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

    public enum ScaleType {
        /** The image is stretched to fill the slide. */
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;
    private Bundle mBundle;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** Builds the slide's view. */
    public abstract View getView();

    /** Loads the image into target and makes a tap on slideView report this slide. */
    protected void bindEventAndShow(View slideView, ImageView target) {
        slideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(mScaleType.imageScaleType);
        if (!TextUtils.isEmpty(mUrl)) {
            ImageLoader.getInstance().displayImage(mUrl, target);
        }
    }
}
