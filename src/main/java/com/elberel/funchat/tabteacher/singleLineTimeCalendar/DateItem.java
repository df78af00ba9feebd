package com.elberel.funchat.tabteacher.singleLineTimeCalendar;

/**
 * 日历实体
 */
public class DateItem {
    /**
     * 日期（时间戳）
     */
    public long date;
    /**
     * 是否可用
     */
    public boolean isAvailable;
    /**
     * 是否以蓝色显示
     */
    public boolean isBlue;
    /**
     * 是否显示标记
     */
    public boolean isFlaged;
}
