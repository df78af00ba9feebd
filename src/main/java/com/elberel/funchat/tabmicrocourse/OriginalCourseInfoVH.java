/*
 * Binds one OriginalCourseInfo to the course detail card: title, teacher row, duration or
 * remaining time, prices, expiry, introduction, a horizontal strip of courseware pictures and a
 * row of buyer avatars. findView caches the child views and applies the teacher-row visibility
 * given to the constructor. It also sizes the cover from the screen width and registers this
 * holder as the click listener for the teacher, introduction, courseware and buyer areas.
 * updateView stores the course in mOriginalCourseInfo, which onClick later reads to open the
 * teacher page, buyer list or courseware screen. Most shown values depend on whether hasBought()
 * is true.
 */
package com.elberel.funchat.tabmicrocourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xzh.imageviewer.ImageViewerActivity;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.ArrayList;

/**
 * The holder is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class OriginalCourseInfoVH extends BaseViewHolder<OriginalCourseInfo> implements View
        .OnClickListener {

    /**
     * This is the collapsed line limit for the introduction. updateView resets to it, and the
     * introduction toggle switches between it and 100 lines.
     */
    private static final int INTRODUCE_MAX_LINE = 5;

    private ImageView mImgCover;
    private TextView mTvTitle;

    private ImageView mImgHead;
    private TextView mTvName;
    private TextView mTvTeacherTime;

    private TextView mTvDuration;
    private TextView mTvPrice;
    private TextView mTvOldPrice;

    private TextView mTvExpiryDay;

    private View mLayoutTeacher;

    private TextView mTvIntroduction;
    private ImageView mImgIntroduceArrow;
    private RecyclerView mRvCoursePic;

    private TextView mTvCoursewareCount;
    private TextView mTvBoughtCount;

    private LinearLayout mLayoutHead;

    /**
     * Holds the last course passed to updateView; a null course leaves the previous one in place.
     * onClick reads it, after a null check, to build its intents.
     */
    private OriginalCourseInfo mOriginalCourseInfo;

    /**
     * True while the introduction is expanded; the arrow has then been turned 180 degrees from its
     * rest position.
     */
    private boolean mIsExpand;

    private TextView mTvTitleTime;

    /**
     * Set only by the constructor and applied to the teacher row in findView, so it has to be
     * chosen before the views are found.
     */
    private boolean mIsHideTeacher;

    public OriginalCourseInfoVH(boolean isHideTeacher) {
        mIsHideTeacher = isHideTeacher;
    }

    @Override
    public void findView(View itemView) {
        mImgCover = (ImageView) itemView.findViewById(R.id.img_cover);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mImgHead = (ImageView) itemView.findViewById(R.id.img_head);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mTvTeacherTime = (TextView) itemView.findViewById(R.id.tv_teach_time);
        mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
        mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        mTvOldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);
        mTvExpiryDay = (TextView) itemView.findViewById(R.id.tv_expiry_date);
        mTvIntroduction = (TextView) itemView.findViewById(R.id.tv_introduction);
        mTvCoursewareCount = (TextView) itemView.findViewById(R.id.tv_courseware_count);
        mTvBoughtCount = (TextView) itemView.findViewById(R.id.tv_bought_count);
        mImgIntroduceArrow = (ImageView) itemView.findViewById(R.id.img_introduction_down);
        mRvCoursePic = (RecyclerView) itemView.findViewById(R.id.rv_course_pic);
        mLayoutHead = (LinearLayout) itemView.findViewById(R.id.layout_head);
        mLayoutTeacher = itemView.findViewById(R.id.layout_teacher);
        mTvTitleTime = (TextView) itemView.findViewById(R.id.tv_title_time);

        // GONE takes the teacher row out of the layout, not only out of sight.
        mLayoutTeacher.setVisibility(mIsHideTeacher ? View.GONE : View.VISIBLE);

        // The cover height follows the screen width, so the image box keeps a 64:34 shape whatever
        // height the layout file gives it.
        ViewGroup.LayoutParams params = mImgCover.getLayoutParams();
        params.height = getCoverHeight(mContext);
        mImgCover.setLayoutParams(params);

        itemView.findViewById(R.id.layout_teacher).setOnClickListener(this);
        itemView.findViewById(R.id.layout_introduce).setOnClickListener(this);
        itemView.findViewById(R.id.layout_courseware).setOnClickListener(this);
        itemView.findViewById(R.id.layout_bought).setOnClickListener(this);
        mImgIntroduceArrow.setOnClickListener(this);

    }

    @Override
    public void updateView(OriginalCourseInfo course, int pos) {
        // A null course reuses the one stored earlier, so the fields below redraw from the last
        // bound data.
        if (course != null) {
            mOriginalCourseInfo = course;
        }

        mTvTitle.setText(mOriginalCourseInfo.title);
        mTvName.setText(mOriginalCourseInfo.nickname);

        // Bought courses show the remaining minutes under a remaining-time label; others show the
        // total minutes under a duration label.
        if (mOriginalCourseInfo.hasBought()) {
            mTvTitleTime.setText(R.string.remain_time);
            mTvDuration.setText(mContext.getString(R.string.minute_count, mOriginalCourseInfo
                    .remain_time));
        } else {
            mTvTitleTime.setText(R.string.duration);
            mTvDuration.setText(mContext.getString(R.string.minute_count, mOriginalCourseInfo
                    .total_time));
        }

        mTvPrice.setText(mContext.getString(R.string.rmb, mOriginalCourseInfo.price));
        // The struck-through old price shows only when old_price is non-empty and parses above
        // zero; "0" or an empty string hide the view with GONE.
        if (!TextUtils.isEmpty(mOriginalCourseInfo.old_price) && Float.parseFloat
                (mOriginalCourseInfo.old_price) > 0) {
            mTvOldPrice.setText(mContext.getString(R.string.rmb, mOriginalCourseInfo.old_price));
            mTvOldPrice.setPaintFlags(mTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvOldPrice.setVisibility(View.VISIBLE);

        } else {
            mTvOldPrice.setVisibility(View.GONE);
        }

        // Buyers see end_time formatted as date and minute; others see the days count through the
        // d_day string.
        if (mOriginalCourseInfo.hasBought()) {
            mTvExpiryDay.setText(TimeUtils.getFormatTime(mOriginalCourseInfo.end_time, "yyyy-MM-dd HH:mm"));
        } else {
            mTvExpiryDay.setText(mContext.getString(R.string.d_day, mOriginalCourseInfo.days));
        }

        // Teach time is total_online in whole units of 3600, rounded down by the int cast: 7199
        // gives 1, and anything below 3600 stays 0.
        int teachTime = 0;
        if (mOriginalCourseInfo.total_online >= 3600) {
            teachTime = (int) (mOriginalCourseInfo.total_online / 3600);
        }
        mTvTeacherTime.setText(mContext.getString(R.string.teach_time, teachTime));

        // Each bind starts collapsed: the line limit goes back to five. If the holder was
        // expanded, the arrow turns back 180 degrees and the flag clears, so arrow and text stay
        // in step.
        mTvIntroduction.setMaxLines(INTRODUCE_MAX_LINE);
        if (mIsExpand) {
            mImgIntroduceArrow.animate().rotationBy(180).setDuration(200).start();
            mIsExpand = false;
        }
        mTvIntroduction.setText(mOriginalCourseInfo.description);
        mTvBoughtCount.setText(String.valueOf(mOriginalCourseInfo.cur_num));

        // With no file list, the courseware count and picture strip keep whatever they showed
        // before.
        if (mOriginalCourseInfo.file != null) {
            mTvCoursewareCount.setText(String.valueOf(mOriginalCourseInfo.file.size()));

            final ArrayList<String> pics = new ArrayList<>();
            // Non-buyers with three or more files see only the first three; with 5 files,
            // subList(0, 3) keeps indices 0 to 2. Buyers and shorter lists get every file.
            if (mOriginalCourseInfo.hasBought() || mOriginalCourseInfo.file.size() < 3) {
                pics.addAll(mOriginalCourseInfo.file);
            } else {
                pics.addAll(mOriginalCourseInfo.file.subList(0, 3));
            }

            // A new adapter is built on every bind around the trimmed list, so the strip shows
            // exactly what pics holds.
            CommonRecyclerAdapter<String> adapter = new CommonRecyclerAdapter<String>(pics) {
                @Override
                public BaseViewHolder<String> createViewHolder(int i) {
                    return new OriginalCoursePicVH();
                }
            };

            adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The picture viewer opens at the tapped position within the same trimmed
                    // list, together with the image save path from FilePathHelper.
                    mContext.startActivity(ImageViewerActivity.createIntent(mContext,
                            pos, pics, FilePathHelper.getImageSavePath()));
                }
            });

            mRvCoursePic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false));
            mRvCoursePic.setAdapter(adapter);
        }

        if (mOriginalCourseInfo.buys != null) {

            mTvBoughtCount.setText(String.valueOf(mOriginalCourseInfo.cur_num));

            // Avatars are added only while the head row is empty, so a repeated bind does not
            // stack a second set. At most five are shown: 8 buyers give 5 circles and 3 buyers
            // give 3.
            if (mLayoutHead.getChildCount() == 0) {
                int circleCount = mOriginalCourseInfo.buys.size() < 5 ? mOriginalCourseInfo.buys
                        .size() : 5;
                for (int i = 0; i < circleCount; i++) {
                    ImageView imageView = new ImageView(mContext);
                    // Each avatar is a square of the thirty_dp dimension with a five_dp gap on its
                    // right.
                    int edge = mContext.getResources().getDimensionPixelSize(R.dimen.thirty_dp);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(edge, edge);
                    params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                            .five_dp);

                    mLayoutHead.addView(imageView, params);
                    ImageLoader.getInstance().displayImage(mOriginalCourseInfo.buys.get(i).avatar, imageView,
                            FunChatApplication.getInstance().getHeadOptions(mContext, 20));
                }
            }
        }

        ImageLoader.getInstance().displayImage(mOriginalCourseInfo.avatar, mImgHead,
                FunChatApplication.getInstance().getHeadOptions(mContext, 20));
        ImageLoader.getInstance().displayImage(mOriginalCourseInfo.cover, mImgCover,
                FunChatApplication.getInstance().getCourseImageOptions());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_original_course_info;
    }

    /**
     * Static, so it needs only a Context. For example, a 1080-pixel-wide screen gives 1080 * 34 /
     * 64 = 573 after integer division.
     */
    public static int getCoverHeight(Context context) {
        return AppUtils.getScreenWidth(context) * 34 / 64;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the teacher detail page with a TeacherItem carrying the course's teacher id,
            // avatar and nickname under the "teacherInfo" extra.
            case R.id.layout_teacher:
                if (mOriginalCourseInfo != null) {
                    TeacherItem teacherItem = new TeacherItem();
                    teacherItem.setTeacherId(mOriginalCourseInfo.tch_id);
                    teacherItem.setAvatarUrl(mOriginalCourseInfo.avatar);
                    teacherItem.setNickName(mOriginalCourseInfo.nickname);

                    Intent intent = new Intent(mContext, TeacherDetailInfoActivity.class);
                    intent.putExtra("teacherInfo", teacherItem);
                    mContext.startActivity(intent);
                }
                break;

            // The introduction area and its arrow share one toggle. Expanding lifts the limit to
            // 100 lines and collapsing restores five; either way the arrow turns 180 degrees over
            // 200 ms.
            case R.id.layout_introduce:
            case R.id.img_introduction_down:
                if (mIsExpand) {
                    mTvIntroduction.setMaxLines(INTRODUCE_MAX_LINE);
                } else {
                    mTvIntroduction.setMaxLines(100);
                }
                mImgIntroduceArrow.animate().rotationBy(180).setDuration(200).start();
                mIsExpand = !mIsExpand;
                break;

            // Opens the buyer list for this course id whether or not the course has been bought.
            case R.id.layout_bought:
                if (mOriginalCourseInfo != null) {
                    if (mOriginalCourseInfo.hasBought()) {
                        mContext.startActivity(AptIntent.create(IntentCreator.class)
                                .originalCourseBuyerActivity(mContext, mOriginalCourseInfo.id));
                    } else {
                        mContext.startActivity(AptIntent.create(IntentCreator.class)
                                .originalCourseBuyerActivity(mContext, mOriginalCourseInfo.id));
                    }
                }
                break;

            // Only buyers open the courseware screen with the file list; others get a toast asking
            // them to buy.
            case R.id.layout_courseware:
                if (mOriginalCourseInfo != null) {
                    if (mOriginalCourseInfo.hasBought()) {
                        mContext.startActivity(AptIntent.create(IntentCreator.class)
                                .coursewareActivity(mContext, mOriginalCourseInfo.file));
                    } else {
                        ToastUtils.show(mContext, R.string.buy_original_course_tip);
                    }
                }
                break;

            default:
                break;
        }
    }
}
