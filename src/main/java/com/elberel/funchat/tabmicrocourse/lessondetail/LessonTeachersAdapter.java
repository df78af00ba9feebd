/*
 * Builds list rows for teachers, each with an avatar, an identity badge, a nickname with an
 * optional search highlight, a country, total chat hours, tag chips, and an online, busy or
 * offline status that also enables or disables the row's text views. The backing list is replaced
 * by restoreCourseItems, extended by addCourseItems or emptied by clear, and each of these calls
 * notifyDataSetChanged so the list view rebinds its rows. Rows are recycled through a ViewHolder
 * kept in the view tag, so the binding code sets visibility, text and size in both branches of
 * each check; otherwise values from a previously shown teacher would remain. A tap on a row's call
 * button is forwarded as that row's position to the CallBtnCallBack given to the constructor.
 */
package com.elberel.funchat.tabmicrocourse.lessondetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.elberel.funchat.tabteacher.FlowLayout;
import com.elberel.funchat.tabteacher.ImageViewWithStroke;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import refactor.common.utils.FZScreenUtils;

public class LessonTeachersAdapter extends BaseAdapter {
    private static final String TAG = "LessonTeachersAdapter";

    /**
     * May be null until data arrives; getCount and getItem treat null as an empty list.
     */
    public List<TeacherItem> mTeachers;
    public int mCurPage;
    public int total;
    private LayoutInflater mInflater;

    /**
     * Search term used by setNickName for highlighting. When it is null or blank, names are shown
     * as plain text.
     */
    private String mKey;

    private DisplayImageOptions options;
    private CallBtnCallBack callBtnCallBack;

    private Context mContext;
    LessonTeachersAdapter(Context context, CallBtnCallBack callBtnCallBack){
        this.mInflater = LayoutInflater.from(context);
        this.callBtnCallBack = callBtnCallBack;
        this.mContext = context;
        options = FunChatApplication.getInstance().getHeadOptions(context, 32);
    }

    @Override
    public int getCount() {
        return mTeachers == null ? 0 : mTeachers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions outside the list instead of throwing.
        return (mTeachers == null) ? null : ((position >= 0) && (position < mTeachers.size()) ? mTeachers
                .get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.teacher_item2_1, null);
            viewHolder = new ViewHolder();
            viewHolder.onLineState = (TextView) convertView.findViewById(R.id.teacher_state);
            viewHolder.call_btn = (TextView) convertView.findViewById(R.id.call_btn);
            viewHolder.avatarView = (ImageViewWithStroke) convertView
                    .findViewById(R.id.teacher_head_img);
            viewHolder.onlineImageView = convertView.findViewById(R.id.online_state_img);
            viewHolder.starImgView = (ImageView) convertView.findViewById(R.id.teacher_star_img);
            viewHolder.starValueView = (TextView) convertView.findViewById(R.id.teacher_star_value);
            viewHolder.nickNameTextView = (TextView) convertView
                    .findViewById(R.id.teacher_nickname);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.teacher_address);
            viewHolder.studyFreeTextView = (TextView) convertView.findViewById(R.id.free_to_study);
            viewHolder.costTextView = (TextView) convertView
                    .findViewById(R.id.teacher_cost_value);
            viewHolder.costUitTextView = (TextView) convertView
                    .findViewById(R.id.teacher_cost_unit);
            viewHolder.teacherLable = (FlowLayout) convertView.findViewById(R.id.teacher_lable);
            viewHolder.divider = (View) convertView.findViewById(R.id.divider);
            // 增加老师认证
            viewHolder.teacherIdentity = (TextView) convertView.findViewById(R.id.tv_teacher_identity);
            // Records the layout's original badge size in pixels before setIdentity can change it,
            // so the default badge branch can restore it on a recycled row.
            viewHolder.identityTextSize = viewHolder.teacherIdentity.getTextSize();
            if (position == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        if (null != mTeachers && mTeachers.size() != 0) {
            final TeacherItem teacherItem = mTeachers.get(position);

            AppLog.d(TAG, "getView,position:" + position + ",teacherItem:" + teacherItem);
            if (teacherItem == null) {
                return convertView;
            }
            // 设置老师认证
            if (!TextUtils.isEmpty(teacherItem.getMark())) {
                setIdentity(teacherItem.getMark()+"", viewHolder);
                viewHolder.teacherIdentity.setVisibility(View.VISIBLE);
            } else {
                viewHolder.teacherIdentity.setVisibility(View.GONE);
            }
            showImg(teacherItem, viewHolder.avatarView);
            // The free-study notice is hidden once Prefs reports a past talk, but its text is set
            // in both cases.
            if (Prefs.getInstance().haveTalk()) {
                viewHolder.studyFreeTextView.setVisibility(View.GONE);
            } else {
                viewHolder.studyFreeTextView.setVisibility(View.VISIBLE);
            }
            viewHolder.studyFreeTextView.setText(teacherItem.getNotice());
            // Only online state 0 dims the avatar; every other state restores full opacity 255,
            // which matters when a dimmed row is recycled.
            if (teacherItem.getOnlineState() == 0) {
                viewHolder.avatarView.setAlpha(100);
            } else {
                viewHolder.avatarView.setAlpha(255);
            }
            viewHolder.call_btn.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on every bind and captures this call's final
            // position, so a recycled view reports the row it currently shows.
            viewHolder.call_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBtnCallBack.callCourseClick(position);
                }
            });

            setNickName(teacherItem.getNickName(), viewHolder);
            setAddress(teacherItem.getCountry(), viewHolder);
            setChatTime(teacherItem.getTotalChatTime(), viewHolder);

            setTags(teacherItem.getTags(), viewHolder);
            if (position == mTeachers.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            setOnlieView(teacherItem.getOnlineState(), viewHolder,teacherItem);
            if (position == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Sets the badge text and a rounded background whose stroke and fill share one colour. The
     * official-teacher label gets its own colour and a size derived from 9dp; any other label gets
     * the default colour and the size recorded when the row was created.
     */
    private void setIdentity(String identity, ViewHolder viewHolder) {
        viewHolder.teacherIdentity.setText(identity);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil.dip2px(mContext,7));
        // A switch on a String compares with equals, so only the exact label text selects the
        // first case.
        switch (identity) {
            case "官方课程老师":
                gd.setStroke(1,mContext.getResources().getColor(R.color.identity_official));
                gd.setColor(mContext.getResources().getColor(R.color.identity_official));
                // 修改字体大小
                final int px = DensityUtil.dip2px(mContext, 9);
                // setTextSize(float) reads its argument in sp, so the pixel value is divided by
                // scaledDensity plus 0.5, and the result is truncated to int.
                final int sp = (int) (px / (mContext.getResources().getDisplayMetrics().scaledDensity + 0.5f));
                viewHolder.teacherIdentity.setTextSize(sp);
                break;
            default:
                gd.setStroke(1,mContext.getResources().getColor(R.color.c11));
                // Restores the original pixel size so a recycled row that previously showed the
                // official label does not keep its smaller size.
                viewHolder.teacherIdentity.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.identityTextSize);
                gd.setColor(mContext.getResources().getColor(R.color.c11));
                break;
        }
        viewHolder.teacherIdentity.setBackgroundDrawable(gd);
    }

    /**
     * Colours the first case-insensitive occurrence of mKey in the name blue, or shows the name
     * plainly when there is no usable match. A null or empty name clears the text.
     */
    private void setNickName(String name, ViewHolder viewHolder) {
        if (name != null && name.length() > 0) {

            if (mKey == null || mKey.trim().length() == 0) {
                viewHolder.nickNameTextView.setText(name);
                return;
            }

            // The search uses the untrimmed key, but the span length uses the trimmed key. For
            // example, key "an" in "Anna" matches at 0, and the span 0..2 colours "An".
            int position = name.toLowerCase(Locale.ENGLISH).indexOf(
                    mKey.toLowerCase(Locale.ENGLISH));

            if (position <= -1 || position >= name.length()) {
                viewHolder.nickNameTextView.setText(name);
                return;
            }

            // Keeps the span end within the name's length, falling back to plain text otherwise.
            if ((position + mKey.trim().length()) > name.length()) {
                viewHolder.nickNameTextView.setText(name);
                return;
            }

            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
                    position, position + mKey.trim().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            viewHolder.nickNameTextView.setText(spannableString);
        } else {
            viewHolder.nickNameTextView.setText("");
        }
    }

    private void setAddress(String address, ViewHolder viewHolder) {
        if (address != null && address.length() > 0) {

            viewHolder.addressTextView.setText(address);
            viewHolder.addressTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressTextView.setText("");
            viewHolder.addressTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats seconds as hours with one truncated decimal taken from the minutes, ignoring
     * leftover seconds. 5400 s gives hour 1, minute 30, m 0.5 and i 5, so the text is "1.5" plus
     * the hour string. 3660 s gives i = 0, so the text is "1" plus the hour string.
     */
    private void setChatTime(long sec, ViewHolder viewHolder) {
        long hour = sec / 3600;
        long minute = (sec % 3600) / 60;
        double m = (double) minute / 60;

        int i = (int) (m * 10);

        AppLog.d(TAG, "setChatTime,hour:" + hour + ",minute:" + minute + ",iMinute:" + i);
        String text = "";
        // A negative result for hour leaves the text empty, so only the leading space is shown.
        if (hour >= 0) {

            if (i > 0) {
                text = hour + "." + i + FunChatApplication.getInstance().getString(R.string.hour);
            } else {
                text = hour + FunChatApplication.getInstance().getString(R.string.hour);
            }


        }
        viewHolder.costTextView.setText(" " + text);
    }

    private void setText(String name, TextView textView) {
        if (name != null && name.length() > 0) {
            textView.setText(name);
        } else {
            textView.setText("");
        }
    }

    /**
     * Adopts the caller's list itself rather than a copy, so later appends and clears act on that
     * list. Passing null makes the adapter empty.
     */
    public void restoreCourseItems(List<TeacherItem> datas) {
        mTeachers = datas;
        notifyDataSetChanged();
    }

    public void addCourseItems(List<TeacherItem> datas) {
        // Null or empty input returns early without notifying the list view.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (mTeachers == null) {
            mTeachers = new LinkedList<>();
        }
        // If the list came from restoreCourseItems, items are appended to that same caller-owned
        // list, which must therefore be modifiable.
        mTeachers.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which also empties any list passed to restoreCourseItems.
     * A null list is replaced by an empty LinkedList.
     */
    public void clear() {
        if (mTeachers != null) {
            mTeachers.clear();
        } else {
            mTeachers = new LinkedList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views, plus the badge's original text size, looked up once when the row
     * is inflated.
     */
    private class ViewHolder {
        ImageViewWithStroke avatarView;
        TextView call_btn;
        View onlineImageView;
        TextView onLineState;
        TextView nickNameTextView;
        TextView addressTextView;
        TextView studyFreeTextView;
        TextView costTextView;
        TextView costUitTextView;
        FlowLayout teacherLable;
        View divider;
        TextView teacherIdentity;
        float identityTextSize;

        ImageView starImgView;
        TextView starValueView;
    }

    private class HeaderViewHolder {
        TextView tabNameTextView;
    }

    private void showImg(final TeacherItem item, ImageViewWithStroke view) {
        ImageLoader.getInstance().displayImage(item.getAvatarUrl(), view, options);
    }

    // 1 = online, 2 = busy, anything else = offline
    private void setOnlieView(int state, ViewHolder viewHolder,TeacherItem item) {
        // Java picks the matching case wherever default sits, so state 2 reaches the busy case and
        // only values other than 1 and 2 take default. The break after the online block keeps it
        // from falling into default.
        switch (state) {
            case 1: {
                viewHolder.onlineImageView.setBackgroundResource(R.drawable.bg_online_shape);
                viewHolder.onLineState.setTextColor(mContext.getResources().getColor(
                        R.color.teacher_item_online_bg_color));
                viewHolder.onLineState.setText(R.string.on_line_tv);
                // Online and busy re-enable the text views, so a recycled row that showed an
                // offline teacher becomes enabled again.
                viewHolder.nickNameTextView.setEnabled(true);
                viewHolder.costTextView.setEnabled(true);
                viewHolder.costUitTextView.setEnabled(true);
                viewHolder.addressTextView.setEnabled(true);
                viewHolder.starValueView.setEnabled(true);
                viewHolder.starImgView.setEnabled(true);

                String text = item.getStarLevel() + " "+item.getLevelName();
                // Each case builds the star text as the level, a space and the level name, then
                // colours it through TextShowUtils. Online and busy share one colour string, and
                // offline uses another.
                TextShowUtils.difColorText(text, item.getStarLevel(), viewHolder.starValueView, "#ffac0b");

            }
            break;
            default:
                viewHolder.onlineImageView.setBackgroundResource(R.drawable.bg_offline_shape);
                viewHolder.onLineState.setTextColor(mContext.getResources().getColor(
                        R.color.teacher_item_offline_bg_color));
                viewHolder.onLineState.setText(R.string.out_of_line_tv);
                viewHolder.nickNameTextView.setEnabled(false);
                viewHolder.costTextView.setEnabled(false);
                viewHolder.costUitTextView.setEnabled(false);
                viewHolder.addressTextView.setEnabled(false);
                viewHolder.starValueView.setEnabled(false);
                viewHolder.starImgView.setEnabled(false);

                String text = item.getStarLevel() + " "+item.getLevelName();
                TextShowUtils.difColorText(text, item.getStarLevel(), viewHolder.starValueView, "#888888");
                break;
            case 2:
                viewHolder.onlineImageView.setBackgroundResource(R.drawable.bg_busy_shape);
                viewHolder.onLineState.setTextColor(mContext.getResources().getColor(
                        R.color.teacher_item_busy_bg_color));
                viewHolder.onLineState.setText(R.string.busy_online_tv);
                viewHolder.nickNameTextView.setEnabled(true);
                viewHolder.costTextView.setEnabled(true);
                viewHolder.costUitTextView.setEnabled(true);
                viewHolder.addressTextView.setEnabled(true);
                viewHolder.starValueView.setEnabled(true);
                viewHolder.starImgView.setEnabled(true);

                String s = item.getStarLevel() + " "+item.getLevelName();
                TextShowUtils.difColorText(s, item.getStarLevel(), viewHolder.starValueView, "#ffac0b");
                break;
        }
    }

    /**
     * Fills the FlowLayout with one TextView chip per tag, reusing existing children and adding
     * new ones only when there are more tags than children.
     */
    private void setTags(String[] tags, ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }
        if (tags != null &&  tags.length > 0) {
            if (tags.length == 0) {
                viewHolder.teacherLable.setVisibility(View.GONE);
            } else {
                viewHolder.teacherLable.setVisibility(View.VISIBLE);
                // Children are never removed. With 3 children and 5 tags, size is 2, so children
                // 0–2 get tags 0–2 and two new chips get tags 3 and 4.
                int tvCount = viewHolder.teacherLable.getChildCount();
                int size = tags.length - tvCount;
                if (size > 0) {
                    for (int i = 0; i < tvCount; i++) {
                        TextView textView = (TextView) viewHolder.teacherLable
                                .getChildAt(i);
                        textView.setText(tags[i]);
                        textView.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < size; i++) {
                        TextView textView = new TextView(mContext);

                        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes raw pixels, so these margins do not scale with screen
                        // density.
                        mp.setMargins(5, 10, 5, 5);
                        textView.setLayoutParams(mp);

                        textView.setTextColor(ContextCompat.getColor(mContext,
                                R.color.c5));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                                .getResources().getDimensionPixelSize(R.dimen.f6));
                        textView.setBackgroundResource(R.drawable.bg_oval_hollow_c7);

                        int paddingH = FZScreenUtils.dp2px(mContext, 8);
                        int paddingV = FZScreenUtils.dp2px(mContext, 4);
                        textView.setPadding(paddingH, paddingV, paddingH, paddingV);

                        viewHolder.teacherLable.addView(textView, mp);
                        viewHolder.teacherLable.setHorizontalSpacing(10);
                        viewHolder.teacherLable.setVerticalSpacing(10);
                        textView.setText(tags[i + tvCount]);
                    }
                } else {
                    // With 5 children and 2 tags, children 0 and 1 show the tags and children 2–4
                    // are hidden.
                    for (int i = 0; i < tags.length; i++) {
                        TextView textView = (TextView) viewHolder.teacherLable
                                .getChildAt(i);
                        textView.setText(tags[i]);
                        textView.setVisibility(View.VISIBLE);
                    }

                    for (int i = tags.length; i < tvCount; i++) {
                        TextView textView = (TextView) viewHolder.teacherLable
                                .getChildAt(i);
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the tag area's space in the row when there are no
            // tags.
            viewHolder.teacherLable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implemented by the adapter's owner to receive the position of the row whose call button was
     * tapped.
     */
    interface CallBtnCallBack {
        void callCourseClick(int position);
    }

}
