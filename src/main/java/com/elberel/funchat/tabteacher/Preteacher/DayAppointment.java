/*
 * Pairs a day value and a current-time value with that day's appointment list.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import java.util.List;

public class DayAppointment {
    public long now_time;
    public long day;
    public List<Appointment> lists;
}
