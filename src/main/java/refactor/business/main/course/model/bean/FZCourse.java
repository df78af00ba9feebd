/*
 * Plain course bean filled from paged course responses; yes or no flags are stored as ints.
 */
package refactor.business.main.course.model.bean;

import refactor.common.base.FZBean;

public class FZCourse implements FZBean {
    public int course_id;
    public String title;
    public String title_en;
    public String pic;
    public String level;
    public String statistic;
    public int is_hot;
    public int pid;
    public int is_pay;
    public int is_sys;
    public long expire_time;
    public int is_expire;
    public int is_buy;
    public int learn_percent;
    public int remain_lesson_num;

    /**
     * Exact match only: 99, and any value over 100, both read as not complete.
     */
    public boolean isComplete() {
        return learn_percent == 100;
    }
}
