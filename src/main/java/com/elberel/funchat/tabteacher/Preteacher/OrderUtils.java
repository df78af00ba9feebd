/*
 * Turns per-day appointment lists into calendar DateItems, one per day, in input order.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import com.elberel.funchat.tabteacher.singleLineTimeCalendar.DateItem;

import java.util.ArrayList;
import java.util.List;

public class OrderUtils {

    /**
     * A day with no slots is unavailable and unflagged. Otherwise the day is available and is
     * flagged when any slot has is_invited "1" or omitreserved is true. Example: slots "0" and "2"
     * with omitreserved false leave isFlaged at DateItem's default.
     */
    public static DateItem DayAppointmentToDateItem(MyAppointment dayAppointment,boolean omitreserved) {
        DateItem dateItem = new DateItem();
        dateItem.date = dayAppointment.day;
        List<Appointment> lists = dayAppointment.lists;
        if (lists == null || lists.isEmpty()) {
            dateItem.isAvailable = false;
            dateItem.isFlaged = false;
        } else {
            dateItem.isAvailable = true;
            for(Appointment appointment:lists){
                if("1".equals(appointment.is_invited) || omitreserved){
                    dateItem.isFlaged = true;
                    break;
                }
            }
        }
        return dateItem;
    }

    public static List<DateItem> DayAppointmentsToDateItems(List<MyAppointment> dayAppointments,boolean omitreserved) {
        List<DateItem> dateItems = new ArrayList<>();
        // A null input yields an empty list.
        if (dayAppointments != null) {
            for (MyAppointment o : dayAppointments) {
                dateItems.add(DayAppointmentToDateItem(o,omitreserved));
            }
        }
        return dateItems;
    }
}
