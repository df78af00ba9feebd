/*
 * Same shape as DayAppointment but names its time field time_now; OrderUtils turns each instance
 * into a calendar DateItem.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import java.util.List;

public class MyAppointment {
    public long time_now;
    public long day;
    public List<Appointment> lists;

    @Override
    public String toString() {
        return "MyAppointment{" +
                "now_time=" + time_now +
                ", day=" + day +
                ", lists=" + lists +
                '}';
    }
}
