/*
 * Binds one courseware grid cell: the item is an image URL, which updateView loads into the
 * ImageView cached by findView through Universal Image Loader. It uses the application's course
 * image options, inside the item_square_pic layout.
 */
package com.elberel.funchat.tabmicrocourse;

import android.view.View;
import android.widget.ImageView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhl.commonadapter.BaseViewHolder;

public class CoursewareVH extends BaseViewHolder<String>{
    private ImageView mImgPic;


    @Override
    public void findView(View view) {
        mImgPic = (ImageView) view.findViewById(R.id.img_pic);
    }

    @Override
    public void updateView(String url, int position) {
        ImageLoader.getInstance().displayImage(url, mImgPic, FunChatApplication.getInstance().getCourseImageOptions());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_square_pic;
    }
}
