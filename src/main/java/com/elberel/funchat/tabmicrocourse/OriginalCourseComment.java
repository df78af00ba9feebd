/*
 * Holds one comment on a lesson. isVip is true only when is_vip equals 1.
 */
package com.elberel.funchat.tabmicrocourse;

public class OriginalCourseComment {

    public String lesson_id;

    public String tch_id;

    public String avatar;

    public String content;

    public String nickname;

    public long create_time;

    public int is_vip;

    public boolean isVip() {
        return is_vip == 1;
    }
}
