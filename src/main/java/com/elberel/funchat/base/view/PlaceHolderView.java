/*
 * Supplies the loading, error and empty placeholders for a baserefreshview list through
 * IPlaceHolderView. The constructor inflates a detached layout, fills in default error and empty
 * texts and one shared default image, and starts hidden. The owner attaches getView() and calls
 * one show method per state. The setters only change stored values, which take effect on the next
 * matching show call.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.zhl.baserefreshview.IPlaceHolderView;

public class PlaceHolderView implements IPlaceHolderView {

    private ImageView mImgContent;
    private TextView mTvContent;
    private ProgressBar mPbLoading;

    private String mErrorText;
    private String mEmptyText;
    /**
     * No default is set, so the loading text stays null until setLoadingText is called.
     */
    private String mLoadingText;
    private int mImgErrorResId;
    private int mImgEmptyResId;

    private View mLayoutRoot;

    public PlaceHolderView(Context context) {
        // Inflated without a parent, so the view is not attached anywhere until the caller adds
        // the result of getView.
        mLayoutRoot = LayoutInflater.from(context).inflate(R.layout.view_place_holder_view, null);
        mImgContent = (ImageView) mLayoutRoot.findViewById(R.id.img_content);
        mTvContent = (TextView) mLayoutRoot.findViewById(R.id.tv_content);
        mPbLoading = (ProgressBar) mLayoutRoot.findViewById(R.id.pb_loading);

        mImgEmptyResId = R.drawable.ic_network_response_no_data;
        mImgErrorResId = R.drawable.ic_network_response_no_data;
        mErrorText = context.getString(R.string.teacher_no_net);
        mEmptyText = context.getString(R.string.no_data);
        showNothing();
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }

    public void setLoadingText(String loadingText) {
        mLoadingText = loadingText;
    }

    public void setImgErrorResId(int resId) {
        mImgErrorResId = resId;
    }

    public void setImgEmptyResId(int resId) {
        mImgEmptyResId = resId;
    }

    @Override
    public void showLoading() {
        mLayoutRoot.setVisibility(View.VISIBLE);
        mImgContent.setVisibility(View.GONE);
        mTvContent.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvContent.setText(mLoadingText);
        // Each loading call restarts a grow-in from scale 0 to full size over 300 ms.
        mLayoutRoot.setScaleX(0);
        mLayoutRoot.setScaleY(0);
        mLayoutRoot.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    @Override
    public void showError() {
        mLayoutRoot.setVisibility(View.VISIBLE);
        mTvContent.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvContent.setText(mErrorText);
        // A resource id of 0 hides the image instead of loading it; showEmpty applies the same
        // rule to the empty image.
        if (mImgErrorResId != 0) {
            mImgContent.setVisibility(View.VISIBLE);
            mImgContent.setImageResource(mImgErrorResId);
        } else {
            mImgContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        mLayoutRoot.setVisibility(View.VISIBLE);
        mImgContent.setVisibility(View.VISIBLE);
        mTvContent.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvContent.setText(mEmptyText);
        if (mImgEmptyResId != 0) {
            mImgContent.setVisibility(View.VISIBLE);
            mImgContent.setImageResource(mImgEmptyResId);
        } else {
            mImgContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNothing() {
        // Hiding only the root leaves the child visibilities from the last state, and the next
        // show call sets them again.
        mLayoutRoot.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return mLayoutRoot;
    }

}
