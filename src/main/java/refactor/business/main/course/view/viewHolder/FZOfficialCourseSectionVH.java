/*
 * Fills a course-section list row with the section's name and picture, loading the picture through
 * the shared ImageLoader with the application's course image options. updateView does nothing for
 * a null section, and getLayoutResId supplies the row layout.
 */
package refactor.business.main.course.view.viewHolder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import refactor.business.main.course.model.bean.FZCourseSection;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOfficialCourseSectionVH extends FZBaseViewHolder<FZCourseSection> {

    SelectableRoundedImageView course_pic;
    TextView course_title;

    @Override
    public void updateView(FZCourseSection courseSection, int position) {
        if (courseSection != null){
            course_title.setText(courseSection.name);
            // Resets the scale type to FIT_XY on every bind, because a recycled row may still
            // carry CENTER_CROP from an earlier completed load.
            course_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(courseSection.pic, course_pic, FunChatApplication.getInstance().getCourseImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                // Only a completed load switches the image to CENTER_CROP; a failed or cancelled
                // load leaves the picture at FIT_XY.
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.course_section_item;
    }
}
