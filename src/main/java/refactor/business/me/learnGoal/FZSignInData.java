/*
 * Server response for a user's sign-in state: reward and card counts, timestamps, sharing text,
 * and this week's and last week's sign-in times held as lists of single-timestamp beans.
 */
package refactor.business.me.learnGoal;

import java.util.List;

import refactor.common.base.FZBean;

public class FZSignInData implements FZBean {
    public int bounty; // 签到赏金
    public int calls; // 通话
    public int card_num; // 宝箱卡片数量
    public int day;
    public long now_time; // 现在时间戳
    public long open_bag_time; // 开宝箱的时间戳
    public long reg_time; // 注册的时间戳
    public String share_description;
    public String share_pic;
    public String share_title;
    public String share_url;
    public WeekRecord week_record;
    public int target;
    public int today_sign; // 0-今日未签到，1-今日已签到
    public int total_day; // 累计签到天数
    public int join_day; // 加入的天数

    /**
     * One timestamp, used in the week lists here and in FZSignInDetail's month lists.
     */
    public static class Time implements FZBean {
        public long time;
    }

    public static class Box implements FZBean {

    }

    /**
     * Only the value 1 counts as signed in; 0 or any other value reads as not done.
     */
    public boolean isTodaySignInDone() {
        return today_sign == 1;
    }

    public static class WeekRecord implements FZBean {
        public List<Time> last_week;
        public List<Time> this_week;
    }
}
