/*
 * Feeds the lesson list of a course detail screen. Each row shows the lesson number, its title and
 * a status icon mapped from study_status. An optional footer view's selected state works as an
 * expand flag: while it is unselected, or no footer is set, rows at index 5 and above are bound
 * with GONE. Footer clicks toggle that state and call notifyDataSetChanged, so every row
 * recomputes its visibility.
 */
package com.elberel.funchat.tabmicrocourse.coursedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.net.data.CourseInfoDetail.Lesson;

import java.util.LinkedList;
import java.util.List;

public class LessonsAdapter extends BaseAdapter {
    private static final String TAG = "LessonsAdapter";

    enum LessonState {
        /**
         * Maps study_status codes: 1 is LEARNED, 2 is READY, 3 is LOCK, and any other value, such
         * as 0 or 7, falls back to READY.
         */
        LOCK, LEARNED, READY;
        public static LessonState getLessonState(int state) {
            switch (state) {
                case 1:
                    return LEARNED;
                case 2:
                    return READY;
                case 3:
                    return LOCK;
                default:
                    return READY;
            }
        }
    }

    public List<Lesson> lessons;

    private LayoutInflater mInflater;
    
    /**
     * Its selected state is the expand flag read by getView.
     */
    private View footView;
    
    public int mCurPage;

    LessonsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    public void setFootView(final View moreView) {
        // lessons must already be non-null when a non-null view is passed, because its size is
        // read here. The footer shows only for more than five lessons: 6 shows it, 5 hides it.
        footView = moreView;
        if (footView != null) {
            if (lessons.size() > 5) {
                footView.setVisibility(View.VISIBLE);
            } else {
                footView.setVisibility(View.GONE);
            }
            // Starts selected, so the list first appears fully expanded and the first click
            // collapses it.
            footView.setSelected(true);
            notifyDataSetChanged();
            footView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFootViewOnlick();
                }
            });
        }
    }

    @Override
    public int getCount() {
        if (lessons == null) {
            return 0;
        }
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        if (lessons == null) {
            return null;
        }
        if (position < 0 || position >= lessons.size()) {
            return null;
        }
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lesson_item, parent,
                    false);
            holder.numTextView = (TextView) convertView
                    .findViewById(R.id.num);
            holder.lessonNameTextView = (TextView) convertView
                    .findViewById(R.id.lesson_name);
            holder.lessonIsOk = (ImageView) convertView
                    .findViewById(R.id.LessonIsStudyOk);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data the row is returned unbound.
        if (lessons == null || lessons.size() == 0) {
            return convertView;
        }

        Lesson lesson = lessons.get(position);
        if (lesson == null) {
            return convertView;
        }

        holder.lessonIsOk.setVisibility(View.VISIBLE);
        setLessonIsStudiedState(holder.lessonIsOk,
                LessonState.getLessonState(lesson.study_status));

        // Prints the sort number with a dot, so sort 3 reads "3.".
        setText(lesson.sort + ".", holder.numTextView);
        setText(lesson.title, holder.lessonNameTextView);
        
        // Example: position 5, the sixth row, is hidden when there is no footer or the footer is
        // unselected. The hidden row keeps its list position but shows as a GONE view.
        if (position >= 5 && (footView == null || 
                (footView != null && footView.isSelected() == false))) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
    private void setText(String str, TextView tv) {
        if (str != null && str.length() > 0) {
            tv.setText(str);
        } else {
            tv.setText("");
        }
    }

    public void restoreLessonItems(List<Lesson> newLessons) {
        // Keeps the caller's list reference itself, so later add and clear calls change that same
        // list.
        this.lessons = newLessons;
        notifyDataSetChanged();
    }

    public void addLessonItems(List<Lesson> newLessons) {
        // A null or empty list is ignored without a redraw.
        if (newLessons == null || newLessons.size() == 0) {
            return;
        }
        if (lessons == null) {
            lessons = new LinkedList<Lesson>();
        }
        lessons.addAll(newLessons);
        notifyDataSetChanged();
    }

    public void clear() {
        if (lessons != null) {
            lessons.clear();
        } else {
            // Leaves an empty list instead of null, so later appends and setFootView have a list
            // to use.
            lessons = new LinkedList<Lesson>();
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView numTextView;
        TextView lessonNameTextView;
        ImageView lessonIsOk;
    }

    public void onFootViewOnlick() {
        if (footView == null) {
            return;
        }
        // Flips the expand flag. The redraw below makes getView hide or show rows 5 and above to
        // match.
        if (footView.isSelected()) {
            footView.setSelected(false);
        } else {
            footView.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /** 根据课时状态设置图标：LOCK未解锁，LEARNED学过，READY无图标 */
    private void setLessonIsStudiedState(ImageView iv, LessonState state) {
        switch (state) {
            case LOCK:
                iv.setBackgroundResource(R.drawable.icon_list_lock);
                break;
            case READY:
                // Resource id 0 removes the background, so a recycled row drops any earlier lock
                // or done icon.
                iv.setBackgroundResource(0);
                break;
            case LEARNED:
                iv.setBackgroundResource(R.drawable.icon_list_done);
                break;
            default:
                break;
        }
    }
}
