/*
 * Supplies the cover-flow carousel with one view per card image URL, loading each image through
 * Universal Image Loader with the application's card-preview options. When the list holds three or
 * fewer URLs, one extra position is appended after the last URL, and it shows a fixed local
 * drawable instead of a remote image. Lists of four or more get no extra item.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.view.fancycoverflow.FancyCoverFlowAdapter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LessonCardReviewAdapter extends FancyCoverFlowAdapter {

    private Context mCtx;
    private List<String> mTeacherTypeList;

    DisplayImageOptions OptionsLessonCardPreview;
    class ViewHolder {
        ImageView lessonCardPicIv;
    }

    public LessonCardReviewAdapter(Context context, List<String> urls) {
        this.mCtx = context;
        this.mTeacherTypeList = urls;

        OptionsLessonCardPreview = FunChatApplication.getInstance().getOptionsLessonCardPreview();
    }

    @Override
    public int getCount() {
        // With 3 URLs there are 4 positions: 0–2 are images and 3 is the drawable. With 4 URLs
        // there are exactly 4 positions.
        if(mTeacherTypeList.size() <= 3){
            return mTeacherTypeList.size()+1;
        }
        return mTeacherTypeList.size();
    }

    @Override
    public String getItem(int i) {
        // Returns null only for the appended position; any other index is passed straight to
        // List.get.
        if(mTeacherTypeList.size() <= 3 && i >= mTeacherTypeList.size()){
            return null;
        }else{
            return mTeacherTypeList.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ViewHolder holder;

        // Each view is inflated once and then reused, and the holder cached in its tag avoids
        // repeating findViewById.
        if (reuseableView == null) {
            reuseableView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_lesson_card_review, viewGroup, false);
            holder = new ViewHolder();
            holder.lessonCardPicIv = (ImageView) (reuseableView
                    .findViewById(R.id.lesson_card_pic));

            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }

        // Uses the same condition as getCount's extra item, so the local drawable lands only on
        // the appended last position.
        if(mTeacherTypeList.size() <= 3 && i == mTeacherTypeList.size()){
            holder.lessonCardPicIv.setImageResource(R.drawable.card_img);
        }else{
            ImageLoader.getInstance().displayImage(getItem(i) , holder.lessonCardPicIv, OptionsLessonCardPreview);
        }
        return reuseableView;
    }
}
