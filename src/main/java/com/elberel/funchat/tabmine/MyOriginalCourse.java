/*
 * Plain data holder for one original course row. The list view holder reads it through getters,
 * and the fragment reads its lesson, file and teacher fields directly.
 */
package com.elberel.funchat.tabmine;

public class MyOriginalCourse {
    public String cover;
    public String title;
    public long   total_time;
    public long   remain_time;
    public long   end_time;//过期时间
    public int    status;
    public String file_path;
    public String lesson_id;


    public int    tch_id;
    public String avatar;
    public String nickname;
    public int    tch_ucid;


    public String getCoverUrl() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return total_time;
    }

    public long getLastTime() {
        return remain_time;
    }

    public long getExpireTime() {
        return end_time;
    }

    /**
     * Any status other than 1 counts as complete; only status 1 keeps the start button active.
     */
    public boolean isComplete() {
        // 1可上课
        return status != 1;
    }
}
