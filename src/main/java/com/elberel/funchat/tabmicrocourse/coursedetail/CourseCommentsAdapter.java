/*
 * Feeds a sticky-header list of course comments. Each row shows the avatar, the nickname with a
 * VIP marker, the content, a "studied teacher, lesson N" line and a relative time. Every row
 * reports header id 0, so one header sits above them all, showing the comment count from total.
 * restoreCourseItems replaces the data, addCourseItems appends and clear empties it; each calls
 * notifyDataSetChanged so the list rebinds.
 */
package com.elberel.funchat.tabmicrocourse.coursedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.stickylistheaders.StickyListHeadersAdapter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.data.CourseComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import refactor.common.utils.FZVipViewUtils;

public class CourseCommentsAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {
    private static final String TAG = "CourseCommentsAdapter";
    
    /**
     * May be null before the first restore or add; getCount, getItem and getView all treat null as
     * empty.
     */
    public List<CourseComment> courseComments;

    private LayoutInflater mInflater;

    /**
     * Built once in the constructor and shared by every row's avatar load.
     */
    private DisplayImageOptions options_student_head;
    
    public int mCurPage;
    
    /**
     * Count shown in the header, kept apart from the loaded list size. With 3 comments loaded and
     * total 40, the header reads "(40)".
     */
    public int total;

    CourseCommentsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        options_student_head = FunChatApplication.getInstance().getHeadOptions(
                context, 25);
    }

    @Override
    public int getCount() {
        if (courseComments == null) {
            return 0;
        }
        return courseComments.size();
    }

    @Override
    public Object getItem(int position) {
        if (courseComments == null) {
            return null;
        }
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= courseComments.size()) {
            return null;
        }
        return courseComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.course_comment_item, null);
            holder = new ViewHolder();
            holder.userHeadView = (ImageView) convertView
                    .findViewById(R.id.user_head);
            holder.nickNameTextView = (TextView) convertView
                    .findViewById(R.id.user_nickname);
            holder.commentContentView =(TextView) convertView.findViewById(R.id.user_comment_content);
            holder.timeTextView =(TextView) convertView.findViewById(R.id.user_comment_time);
            holder.teacherNickNameView = (TextView)convertView.findViewById(R.id.learned_teacher);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // With no data the recycled or new row is returned unbound.
        if (courseComments == null || courseComments.size() == 0) {
            return convertView;
        }

        CourseComment courseComment = courseComments.get(position);
        if (courseComment == null) {
            return convertView;
        }

        holder.nickNameTextView.setText(courseComment.nickname);
        FZVipViewUtils.showVipTextView(holder.nickNameTextView, courseComment.isVip());
        setText(courseComment.content,holder.commentContentView);
       
        
        // Joins the string resources with the teacher name and lesson_sort. For lesson_sort 3 the
        // number 3 sits between the detxt and ke strings.
        String teachername = FunChatApplication.getInstance().getString(R.string.studied) + courseComment.tch_name + FunChatApplication.getInstance().getString(R.string.detxt)+courseComment.lesson_sort+FunChatApplication.getInstance().getString(R.string.ke);
        setText(teachername, holder.teacherNickNameView);
        
        // create_time is in seconds and timeAgo takes milliseconds. The 1000L makes the product a
        // long: 1500 becomes 1,500,000.
        String timeStr = TimeUtils.timeAgo(courseComment.create_time*1000L);
        holder.timeTextView.setText(timeStr);
        showImg(courseComment.avatar, holder.userHeadView);
        
        // Hides the divider under the last row only. Other rows set it back to VISIBLE, because
        // recycled views may carry GONE from an earlier last position.
        if(position == courseComments.size()-1){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    private void setText(String str,TextView tv) {
        // Null or empty text clears the view so a recycled row doesn't keep the previous comment's
        // text.
        if (str != null && str.length() > 0) {
            tv.setText(str);
        } else {
            tv.setText("");
        }
    }

    private void showImg(String imgUrl, ImageView imgView) {
        ImageLoader.getInstance().displayImage(imgUrl, imgView,
                options_student_head);
    }
    

    public void restoreCourseItems(List<CourseComment> newCourseComments) {
        // Stores the caller's list reference itself, so later addCourseItems and clear calls
        // change that same list.
        this.courseComments = newCourseComments;
        notifyDataSetChanged();
    }

    public void addCourseItems(List<CourseComment> newCourseComments) {
        // A null or empty page is ignored and no redraw is triggered.
        if (newCourseComments == null || newCourseComments.size() == 0) {
            return;
        }
        if (courseComments == null) {
            courseComments = new LinkedList<CourseComment>();
        }
        courseComments.addAll(newCourseComments);
        notifyDataSetChanged();
    }

    public void clear() {
        if (courseComments != null) {
            courseComments.clear();
        } else {
            // Leaves an empty list instead of null, so later appends have a list to add to.
            courseComments = new LinkedList<CourseComment>();
        }
        notifyDataSetChanged();
    }
    
    private class ViewHolder {
        ImageView userHeadView;
        TextView nickNameTextView;
        TextView commentContentView;
        TextView timeTextView;
        TextView teacherNickNameView;
        View dividerView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getHeaderView,position:" + position);
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();

            convertView = mInflater.inflate(R.layout.common_tab_bar, parent, false);
            holder.tabNameTextView = (TextView) convertView.findViewById(R.id.tab_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Text is set only when comments exist. Otherwise the header keeps whatever text its
        // layout or recycled view already had.
        if (courseComments != null&&courseComments.size() != 0) {
            String str = FunChatApplication.getInstance().getString(R.string.comment)+" ("+total+")";
            holder.tabNameTextView.setText(str);
        }
        return convertView;
    }
    
    private class HeaderViewHolder {
        TextView tabNameTextView;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position groups all rows under a single sticky header.
        return 0;
    }
}
