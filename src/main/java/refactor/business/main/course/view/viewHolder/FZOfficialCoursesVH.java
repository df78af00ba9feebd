/*
 * Renders one FZCourse into a course list row: titles, cover image, level tag, then status marks
 * chosen by two constructor flags and the course's own fields. updateView first hides the
 * purchase, progress, count and completion marks, then shows only those the flags select, so a
 * recycled row keeps no marks from its previous course. The view fields are the ones
 * FZOfficialCoursesVH_ViewBinding assigns. setSysCourseView runs last and decides whether the
 * level tag stays visible.
 */
package refactor.business.main.course.view.viewHolder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import refactor.business.main.course.model.bean.FZCourse;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOfficialCoursesVH extends FZBaseViewHolder<FZCourse> {
    SelectableRoundedImageView coursePic;
    TextView courseTitle;
    TextView courseTitleEn;
    TextView courseLevel;
    View courseShade;
    ProgressBar progressBar;
    TextView progressTextView;

    TextView learnCountTextView;

    ImageView completeImgView;

    ImageView sysMarkView;

    ImageView buyMarkView;

    View sysBottomView;

    View buyDetailView;

    TextView remainLessonNum;

    TextView validity;

    /**
     * When true, rows show purchase details or learning progress; when false, they show a learner
     * count instead.
     */
    private boolean mIsShowProgress;

    //编辑模式
    private boolean mIsEdit;

    public FZOfficialCoursesVH(boolean showProgressBar) {
        this.mIsShowProgress = showProgressBar;
    }

    /**
     * The one-argument constructor leaves mIsEdit false, so the completion shade is never shown
     * for holders built with it.
     */
    public FZOfficialCoursesVH(boolean mIsShowProgress, boolean isEdit) {
        this.mIsShowProgress = mIsShowProgress;
        this.mIsEdit = isEdit;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.my_course_item;
    }

    @Override
    public void updateView(FZCourse course, int position) {

        // A null course returns early and leaves the row showing whatever it was last bound to.
        if (course == null) return;

        //课程标题
        setText(course.title, courseTitle);
        // An empty English title hides its view, and setText below still clears any stale text.
        if (TextUtils.isEmpty(course.title_en)) {
            courseTitleEn.setVisibility(View.GONE);
        } else {
            courseTitleEn.setVisibility(View.VISIBLE);
        }
        setText(course.title_en, courseTitleEn);

        //课程图片
        coursePic.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY is set before every load, so a recycled row that ended on CENTER_CROP starts
        // over; the listener switches to CENTER_CROP only once the bitmap arrives.
        ImageLoader.getInstance().displayImage(course.pic, coursePic,
                FunChatApplication.getInstance().getCourseImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


        //课程等级标签
        if(course.level.length()<3){
            // Right padding on the title leaves room for the level tag, which is wider for longer
            // labels: a 2-character level gets 55dp and a 3-character one gets 70dp.
            courseTitle.setPadding(0, 0, DensityUtil.dip2px(mContext,55f),0);
        }else{
            courseTitle.setPadding(0, 0, DensityUtil.dip2px(mContext,70f),0);
        }

        setText(course.level, courseLevel);


        //初始化所有标记、文字；再根据状态显示标记文字
        buyDetailView.setVisibility(View.GONE);
        // The progress bar is made INVISIBLE rather than GONE, so it keeps its layout space while
        // hidden.
        learnCountTextView.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        completeImgView.setVisibility(View.GONE);
        buyMarkView.setVisibility(View.GONE);

        //是否显示进度条，学习数
        if (mIsShowProgress) {

            // Purchased courses (is_buy == 1) show the purchase mark, remaining lessons and an
            // expiry line; no progress is shown for them.
            if (course.is_buy == 1) {
                buyMarkView.setVisibility(View.VISIBLE);
                buyDetailView.setVisibility(View.VISIBLE);
                remainLessonNum.setText(mContext.getString(R.string.remain_lesson_num, course.remain_lesson_num));
                validity.setText(mContext.getString(R.string.valid_to) + TimeUtils.formartYYMMDD(course.expire_time));

            } else {
                //进度
                progressBar.setProgress(course.learn_percent);
                setText(course.learn_percent + "%", (progressTextView));
                // Progress is split three ways: 0 or less shows "0%" in the zero colour, 1 to 99
                // shows the percentage in the normal colour, and 100 or more shows only the
                // completion image, leaving the text and bar hidden.
                if (course.learn_percent <= 0) {
                    progressTextView.setTextColor(
                            progressTextView.getResources().getColor(R.color.course_progress_zero_text_color));
                    progressTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (course.learn_percent > 0 && course.learn_percent < 100) {
                    progressTextView.setTextColor(
                            progressTextView.getResources().getColor(R.color.course_progress_text_color));
                    progressTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    completeImgView.setVisibility(View.VISIBLE);
                }
            }
        }else{
            //学习数量
            learnCountTextView.setVisibility(View.VISIBLE);
            // The statistic value is concatenated directly in front of the course_learning string.
            setText(course.statistic + mContext.getString(R.string.course_learning), learnCountTextView);
        }

       // The shade appears only in edit mode and only for courses whose isComplete() is true;
       // every other case hides it.
       if(mIsEdit){
           if(course.isComplete()) {
               courseShade.setVisibility(View.VISIBLE);
           }else{
               courseShade.setVisibility(View.GONE);
           }
       }else {
           courseShade.setVisibility(View.GONE);
       }

        boolean isSys = false;
        if(course.is_sys == 1){
            isSys = true;
        }
        // Only is_sys == 1 counts as a system course; any other value takes the non-system branch.
        setSysCourseView(isSys);
    }

    /**
     * System courses show the system mark and bottom shade and hide the level tag; others do the
     * reverse.
     */
    private void setSysCourseView(boolean isSys){
        if(isSys){
            sysMarkView.setVisibility(View.VISIBLE);
            sysBottomView.setVisibility(View.VISIBLE);
            courseLevel.setVisibility(View.GONE);
        }else{
            sysMarkView.setVisibility(View.GONE);
            sysBottomView.setVisibility(View.GONE);
            courseLevel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null or empty content becomes "", so a recycled TextView never keeps the previous row's
     * text.
     */
    private void setText(String content, TextView textView) {
        if (content != null && content.length() > 0) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }
}
