/*
 * Holds one calendar cell: day number, display text, timestamp, one of the five STATUS_ codes, a
 * box index and a today flag. The big and small day holders read these to choose a text circle or
 * an icon.
 */
package refactor.business.me.learnGoal;

import refactor.common.base.FZBean;

public class FZSignInDay implements FZBean {
    public static final int STATUS_NO_SIGN_IN = 0; // 未签到
    public static final int STATUS_SIGN_IN = 1; // 需要签到
    public static final int STATUS_SIGN_IN_DONE = 2; // 已签到
    public static final int STATUS_REMEDY = 3; // 可补签
    public static final int STATUS_BOX = 4; // 开宝箱
    /**
     * The small grid hides a cell whose day is 0 or less, so filler cells can leave this at its
     * default 0.
     */
    private int day;
    private String monthDay; // 月份天数
    private long time; // 签到时间戳
    /**
     * Unset, this stays 0, which is STATUS_NO_SIGN_IN.
     */
    private int status;
    private int boxIndex;
    private boolean isCurrentDay;

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public void setBoxIndex(int boxIndex) {
        this.boxIndex = boxIndex;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }


    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        isCurrentDay = currentDay;
    }
}
