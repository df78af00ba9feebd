/*
 * Serializable org course bean read through getters. Some getters map to differently named fields:
 * getBuyCount returns cur_num and getTime returns total_time.
 */
package refactor.business.main.course.model.bean;

import java.io.Serializable;

public class FZOrgCourse implements Serializable {

    public int id;
    public String title;
    public int cat_id;
    public int create_time;
    public int total_time;
    public int is_buy;
    public int cur_num;
    public float price;
    public int tch_id;
    public int pricetype;
    public float old_price;
    public String cover;

    public String getCoverUrl() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return total_time;
    }

    public int getBuyCount() {
        return cur_num;
    }

    public float getPrice() {
        return price;
    }

    public float getOldPrice() {
        return old_price;
    }

    /**
     * Only 1 counts as bought; 0 or any other value reads false.
     */
    public boolean isBought() {
        return is_buy == 1;
    }
}
