/*
 * Turns a list of CourseInfo records into course cards for a list view. When the "more" flag is
 * set, it adds one extra "look more" row after the data. getCount adds one for that row and
 * getItemViewType marks the position just past the data as that row, which getView fills through
 * LookMoreCourseVH instead of the card layout. Each card's views are looked up once into a
 * ViewHolder kept as the view tag. Every bind then resets the optional parts before setting them
 * again, so a recycled card does not keep an earlier course's state.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.SelectableRoundedImageView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.data.CourseInfo;
import com.elberel.funchat.tabmine.LookMoreCourseVH;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CourseAdapter extends BaseListAdapter<CourseInfo> {
    private static final String TAG = "CourseAdapter";

    // view type of the trailing "look more" item
    private static final int TYPE_MORE = 1;
    private final Context mContext;

    /**
     * Fixed at construction: true shows purchase details or learning progress, false shows a
     * learner count line instead.
     */
    private boolean isShowProgress;

    /**
     * When true, one "look more" row follows the last course; it changes getCount,
     * getViewTypeCount and which position is the extra row.
     */
    private boolean mIsShowMoreCourse;
    /**
     * Public and read on every bind: when true, completed courses get the shade overlay.
     */
    public boolean isEdit;


    public CourseAdapter(Context context, boolean isShowProgress) {
        super(context);
        mContext = context;
        this.isShowProgress = isShowProgress;
    }


    public void setIsShowMoreCourse(boolean isShowMore){
        this.mIsShowMoreCourse = isShowMore;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last course is the extra row, e.g. with 5 courses it is
        // position 5, which getCount only reaches when mIsShowMoreCourse is true.
        if (position == datas.size()) {
            return TYPE_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types only when the extra row can appear, so the list keeps the more row and
        // course cards in separate recycle pools.
        return mIsShowMoreCourse?2:1;
    }

    @Override
    public int getCount() {
        return mIsShowMoreCourse? super.getCount() + 1 : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG,"getView .. in .. position == " + position);
        if (getItemViewType(position) == TYPE_MORE) {
            LookMoreCourseVH vh = null;
            View vv;
            // A non-null convertView here came from the same view type, so its tag holds a
            // LookMoreCourseVH.
            if (convertView == null) {
                vh = new LookMoreCourseVH();
                vv = baseInflater.inflate(vh.getLayoutResId(), parent, false);
                vh.bindView(vv);
                vv.setTag(vh);
            } else {
                vv = convertView;
                vh = (LookMoreCourseVH) vv.getTag();
            }
            // The extra row has no course behind it, so null is passed as its data.
            vh.updateView(null, position);
            return vv;
        }

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters set on the XML root are not applied.
            convertView = baseInflater.inflate(R.layout.my_course_item, null);
            holder = new ViewHolder();
            holder.coursePic = (SelectableRoundedImageView) convertView.findViewById(R.id.course_pic);
            holder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.courseTitleEn = (TextView) convertView.findViewById(R.id.course_title_en);
            holder.courseLevel = (TextView) convertView.findViewById(R.id.course_level);
            holder.courseShade = convertView.findViewById(R.id.course_shade);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.learn_progress);
            holder.progressTextView = (TextView) convertView.findViewById(R.id.progress_text);
            holder.learnCountTextView = (TextView) convertView.findViewById(R.id.learn_count_text);
            holder.completeImgView = (ImageView) convertView.findViewById(R.id.complete_img);
            holder.sysMarkView = (ImageView) convertView.findViewById(R.id.sys_mark_img);
            holder.buyMarkView = (ImageView) convertView.findViewById(R.id.buy_mark_img);
            holder.sysBottomView = convertView.findViewById(R.id.sys_bottom_shade);
            holder.buyDetailView = convertView.findViewById(R.id.buy_detail);
            holder.remainLessonNum = (TextView) convertView.findViewById(R.id.remain_lesson_num);
            holder.validity = (TextView) convertView.findViewById(R.id.validity);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas == null || datas.size() == 0) {
            return convertView;
        }

        CourseInfo courseInfo = datas.get(position);
        if (null == courseInfo){
            return convertView;
        }

        setText(courseInfo.title, holder.courseTitle);

        // An empty English title is hidden so it leaves no blank line under the main title.
        if (TextUtils.isEmpty(courseInfo.title_en)) {
            holder.courseTitleEn.setVisibility(View.GONE);
        } else {
            holder.courseTitleEn.setVisibility(View.VISIBLE);
        }
        setText(courseInfo.title_en, holder.courseTitleEn);
        // FIT_XY covers the placeholder while loading; onLoadingComplete switches the loaded
        // picture to CENTER_CROP. The reset here is needed because a recycled card may still be
        // set to CENTER_CROP.
        holder.coursePic.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.getInstance().displayImage(courseInfo.pic, holder.coursePic,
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


        // leave room on the right of the title for the level label
        if (courseInfo.level.length() < 3) {
            // A level of 1 or 2 characters reserves 55dp on the right, 3 or more reserves 70dp.
            // Level must be non-null, or length() throws.
            holder.courseTitle.setPadding(0, 0, DensityUtil.dip2px(mContext, 55), 0);
        } else {
            holder.courseTitle.setPadding(0, 0, DensityUtil.dip2px(mContext, 70), 0);
        }

        setText(courseInfo.level, holder.courseLevel);

        // Hide every optional part first so a recycled card shows only what this course needs. The
        // bar uses INVISIBLE, which keeps its space, unlike the GONE parts.
        holder.buyDetailView.setVisibility(View.GONE);
        holder.learnCountTextView.setVisibility(View.GONE);
        holder.progressTextView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.completeImgView.setVisibility(View.GONE);
        holder.buyMarkView.setVisibility(View.GONE);
        if (isShowProgress) {
            // A bought course (is_buy == 1) shows the buy mark, remaining lessons and the expiry
            // date, and no progress.
            if (courseInfo.is_buy == 1) {
                holder.buyMarkView.setVisibility(View.VISIBLE);
                holder.buyDetailView.setVisibility(View.VISIBLE);
                holder.remainLessonNum.setText(mContext.getString(R.string.remain_lesson_num, courseInfo.remain_lesson_num));
                holder.validity.setText(mContext.getString(R.string.valid_to) + TimeUtils.formartYYMMDD(courseInfo.expire_time));
            } else {
            holder.progressBar.setProgress(courseInfo.learn_percent);
            setText(courseInfo.learn_percent + "%", holder.progressTextView);
            // Progress picks one of three looks: 0 or less uses the zero color, 1 to 99 uses the
            // normal color, e.g. 45 shows "45%" with the bar. 100 or more shows only the complete
            // image, with the bar left invisible.
            if (courseInfo.learn_percent <= 0) {
                holder.progressTextView.setTextColor(holder.progressTextView.getResources().getColor(R.color.course_progress_zero_text_color));
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (courseInfo.learn_percent > 0 && courseInfo.learn_percent < 100) {
                holder.progressTextView.setTextColor(holder.progressTextView.getResources().getColor(R.color.course_progress_text_color));
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.completeImgView.setVisibility(View.VISIBLE);
            }
            }
        } else {
            holder.learnCountTextView.setVisibility(View.VISIBLE);
            // The learner count is joined directly to the localized suffix string.
            setText(courseInfo.statistic + mContext.getString(R.string.course_learning), holder.learnCountTextView);
        }

        if (isEdit) {
            // The shade shows only in edit mode and only on completed courses; every other case
            // hides it again for recycled cards.
            if (courseInfo.isComplete()) {
                holder.courseShade.setVisibility(View.VISIBLE);
            } else {
                holder.courseShade.setVisibility(View.GONE);
            }
        } else {
            holder.courseShade.setVisibility(View.GONE);
        }

        // Called last so a system course's hidden level label overrides the visibility set above.
        setSysCourseView(courseInfo.is_sys == 1, holder);
        return convertView;
    }


    /**
     * System courses show the system mark and bottom shade and hide the level label; other courses
     * get the reverse, so each bind sets all three.
     */
    private void setSysCourseView(boolean isSys, ViewHolder holder){
        if (isSys){
            holder.sysMarkView.setVisibility(View.VISIBLE);
            holder.sysBottomView.setVisibility(View.VISIBLE);
            holder.courseLevel.setVisibility(View.GONE);
        }else {
            holder.sysMarkView.setVisibility(View.GONE);
            holder.sysBottomView.setVisibility(View.GONE);
            holder.courseLevel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text clears the view rather than being skipped, so a recycled card never keeps
     * a previous course's text.
     */
    private void setText(String text, TextView textView) {
        if (text != null && text.length() > 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Caches the card's child views so findViewById runs once per inflated card, not once per
     * bind.
     */
    private class ViewHolder {
        SelectableRoundedImageView coursePic;
        TextView courseTitle;
        TextView courseLevel;
        View courseShade;
        ProgressBar progressBar;
        TextView progressTextView;
        TextView learnCountTextView;
        ImageView completeImgView;
        ImageView sysMarkView;
        ImageView buyMarkView;
        View sysBottomView;
        TextView courseTitleEn;
        View buyDetailView;
        TextView remainLessonNum;
        TextView validity;
    }
}
