/*
 * Holds one lesson's details, including pricing, teacher, share fields and buyer list. hasBought
 * counts a purchase only while the current time has not passed end_time.
 */
package com.elberel.funchat.tabmicrocourse;

import com.elberel.funchat.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OriginalCourseInfo {


    public String id;


    public String title;


    public String description;


    public String cover;


    public String pricetype;


    public String price;


    public long total_time;


    public int tch_id;


    public String nickname;


    public String avatar;


    public String file_path;


    public long total_online;


    public int cur_num;


    public String old_price;


    public List<OriginalCourseBuyer> buys;


    public String buy_status;


    public int is_buy;


    public int uc_id;


    public int status;


    public long remain_time;


    public long end_time;


    public float vip_price;


    public int vaild_date;


    public String share_url;


    public String share_title;


    public String share_pic;


    public String share_content;


    public int days;


    public ArrayList<String> file;


    /**
     * Both conditions must hold, so is_buy equal to 1 with an end time already passed still
     * returns false.
     */
    public boolean hasBought() {
        return is_buy == 1 && !isOverdue();
    }


    public boolean isOverdue() {
        // end_time goes through TimeUtils.correntTime before it is compared with the current time
        // in milliseconds.
        return System.currentTimeMillis() > TimeUtils.correntTime(end_time);
    }

}
