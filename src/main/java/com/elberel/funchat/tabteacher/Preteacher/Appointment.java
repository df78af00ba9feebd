/*
 * Holds one lesson slot as a public-field record; OrderListAdapter maps its is_invited string onto
 * the three STATUS codes, and MyAppointment and DayAppointment carry lists of it.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import java.io.Serializable;

public class Appointment implements Serializable {
    /**
     * These values also serve as OrderListAdapter's view types, so they must stay within 0 to 2.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SELF = 1;
    public static final int STATUS_OTHER = 2;
    public int tch_id;
    public String nickname;
    public int lsn_sel_status;
    public String is_invited;
    public int lsn_open_id;
    public long lsn_begin_time;
    public long lsn_end_time;
    public String avatar;
    public int period;
    public int is_vip;
    public int is_begin;


    /**
     * Only an is_vip of exactly 1 counts; 0 or any other value gives false.
     */
    public boolean isVip() {
        return is_vip ==1;
    }

    @Override
    public String toString() {
        return "Appointment{" +
                "tch_id=" + tch_id +
                ", nickname='" + nickname + '\'' +
                ", lsn_sel_status=" + lsn_sel_status +
                ", is_invited='" + is_invited + '\'' +
                ", lsn_open_id=" + lsn_open_id +
                ", lsn_begin_time=" + lsn_begin_time +
                ", lsn_end_time=" + lsn_end_time +
                ", avatar='" + avatar + '\'' +
                ", period=" + period +
                '}';
    }
}
