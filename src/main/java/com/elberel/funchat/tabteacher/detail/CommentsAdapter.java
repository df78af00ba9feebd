/*
 * Supplies the rows of a teacher's comment list inside a sticky-header list. Each row shows one
 * TeacherComment's nickname with VIP styling, optional text, stars, relative time and avatar.
 * Callers fill the backing list with restoreCourseItems, addCourseItems or clear, and each of
 * these calls notifyDataSetChanged so the list rebinds. getHeaderId returns 0 for every position,
 * so all rows share one header, and that header shows the public total field rather than the
 * loaded row count. Row and header views keep a holder in their tag, so a recycled view skips the
 * findViewById lookups.
 */
package com.elberel.funchat.tabteacher.detail;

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
import com.elberel.funchat.base.view.StarsView;
import com.elberel.funchat.net.data.TeacherComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import refactor.common.utils.FZVipViewUtils;

public class CommentsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = "CourseCommentsAdapter";

    public int mCurPage = 0;

    /*
     * 总评论数数量
     */
    public int total;

    /**
     * Public and replaceable; getCount treats null as an empty list. restoreCourseItems keeps the
     * caller's list object itself, so later add or clear calls change that same list.
     */
    public List<TeacherComment> teacherComments;

    private LayoutInflater mInflater;

    private DisplayImageOptions options;

    private class ViewHolder {

        ImageView userHeadView;

        TextView nickNameTextView;

        TextView commentContentView;

        TextView timeTextView;

        StarsView starsView;

        View dividerView;
    }

    CommentsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Built once per adapter and reused for every avatar load in showImg.
        options = FunChatApplication.getInstance().getHeadOptions(context, 25);
    }

    @Override
    public int getCount() {
        return teacherComments == null ? 0 : teacherComments.size();
    }

    @Override
    public Object getItem(int position) {

        if (teacherComments == null) {
            return null;
        } else if (position >= 0 && position < teacherComments.size()) {
            return teacherComments.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teacher_info_comment_item, null);
            holder = new ViewHolder();

            holder.userHeadView = (ImageView) convertView.findViewById(R.id.user_head);
            holder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_nickname);
            holder.commentContentView = (TextView) convertView.findViewById(R.id.user_comment_content);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.user_comment_time);
            holder.starsView = (StarsView) convertView.findViewById(R.id.user_stars);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the list is empty or the entry at 109 is null, the recycled view is returned unbound
        // and can still show an earlier comment.
        if (teacherComments == null || teacherComments.size() == 0) {
            return convertView;
        }

        TeacherComment teacherComment = teacherComments.get(position);
        if (teacherComment == null) {
            return convertView;
        }

        // Resets visibility first, because a recycled row may have been hidden by an earlier
        // comment that had no text.
        holder.commentContentView.setVisibility(View.VISIBLE);
        holder.nickNameTextView.setText(teacherComment.nickname);
        FZVipViewUtils.showVipTextView(holder.nickNameTextView, teacherComment.isVip(), R.color.teacher_info_user_nickname_text_color);
        if (teacherComment.content != null && teacherComment.content.length() > 0) {
            holder.commentContentView.setText(teacherComment.content);
        } else {
            holder.commentContentView.setText("");
            holder.commentContentView.setVisibility(View.GONE);
        }

        holder.starsView.setStarNum(teacherComment.teach_star);
        // Multiplies create_time by 1000 before formatting, which treats the field as seconds; for
        // example, 60 becomes 60000 milliseconds.
        String timeText = TimeUtils.timeAgo(teacherComment.create_time * 1000l);
        holder.timeTextView.setText(timeText);

        showImg(teacherComment.avatar, holder.userHeadView);

        // Only the last row hides its divider; with 3 comments, position 2 has no divider and
        // positions 0 and 1 do.
        if (position == teacherComments.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void setText(String text, TextView textView) {
        if (text != null && text.length() > 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    private void showImg(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    public void restoreCourseItems(List<TeacherComment> items) {
        teacherComments = items;
        notifyDataSetChanged();
    }

    public void addCourseItems(List<TeacherComment> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (teacherComments == null) {
            teacherComments = new LinkedList<TeacherComment>();
        }

        teacherComments.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        if (teacherComments != null) {
            teacherComments.clear();
        } else {
            teacherComments = new LinkedList<TeacherComment>();
        }
        notifyDataSetChanged();
    }

    private class HeaderViewHolder {
        TextView tabNameTextView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getHeaderView,position:" + position);
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.common_tab_bar, parent, false);
            holder.tabNameTextView = (TextView) convertView.findViewById(R.id.tab_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // With no comments the header is not bound, so it keeps its earlier text or the layout
        // default.
        if (teacherComments == null || teacherComments.size() == 0) {
            return convertView;
        }

        // Builds the header label from the commentTxt string followed by total and ")"; for
        // example, a total of 12 appends "12)".
        holder.tabNameTextView.setText(FunChatApplication.getInstance().getString(R.string.commentTxt) + total + ")");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One constant id for all positions, so a single header spans the whole list.
        return 0;
    }
}
