/*
 * Binds course sections to list rows that show a title and a picture. getView reuses row views
 * through a ViewHolder kept in each row's tag, sets the section name and starts an asynchronous
 * image load with the application's course image options. The picture is stretched with FIT_XY
 * while it loads and is switched to CENTER_CROP once the bitmap arrives.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.net.data.CourseSectionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CourseSectionAdapter extends BaseListAdapter<CourseSectionInfo> {

    private static final String TAG = "CourseSectionAdapter";


    public CourseSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getView .. in .. position == " + position);
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflating with a null parent means the row layout's own root layout parameters are
            // not applied.
            convertView = baseInflater.inflate(R.layout.course_section_item, null);
            vh = new ViewHolder();
            vh.courseSectionPic = (SelectableRoundedImageView) convertView.findViewById(R.id.course_pic);
            vh.courseSectionTitle = (TextView)convertView.findViewById(R.id.course_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // With no data, or a null item below, the row is returned without being bound.
        if(datas == null || datas.size() == 0){
            return convertView;
        }

        CourseSectionInfo courseSectionInfo = datas.get(position);
        if(courseSectionInfo == null){
            return convertView;
        }

        setText(courseSectionInfo.name, vh.courseSectionTitle);
        // Reset on every bind because a recycled row may still carry CENTER_CROP from an earlier
        // finished load.
        vh.courseSectionPic.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(courseSectionInfo.pic, vh.courseSectionPic,
                FunChatApplication.getInstance().getCourseImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        return convertView;
    }

    /**
     * A null or empty name clears the text so a recycled row doesn't keep a previous title.
     */
    private void setText(String tmp,TextView tv) {
        if (tmp != null && tmp.length() > 0) {
            tv.setText(tmp);
        } else {
            tv.setText("");
        }
    }

    private class ViewHolder{
        SelectableRoundedImageView courseSectionPic;
        TextView courseSectionTitle;
    }

}
