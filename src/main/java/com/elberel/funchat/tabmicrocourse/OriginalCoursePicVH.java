/*
 * Binds one image URL to the single picture view of an item_pic row, loading it through
 * ImageLoader with the application's course image options; the course detail card uses it for its
 * courseware picture strip.
 */
package com.elberel.funchat.tabmicrocourse;

import android.view.View;
import android.widget.ImageView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhl.commonadapter.BaseViewHolder;

public class OriginalCoursePicVH extends BaseViewHolder<String> {

    private ImageView mImgPic;

    @Override
    public void findView(View itemView) {
        mImgPic = (ImageView) itemView.findViewById(R.id.img_pic);
    }

    @Override
    public void updateView(String url, int pos) {
        ImageLoader.getInstance().displayImage(url, mImgPic, FunChatApplication.getInstance().getCourseImageOptions());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_pic;
    }
}
