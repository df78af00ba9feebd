/*
 * Data bean for the VIP purchase page: price packages, coupons, account balance, page links and
 * the buyer's VIP state, with a nested coupon bean that formats its amount as text.
 */
package refactor.business.me.vipPay;

import java.text.DecimalFormat;
import java.util.List;

import refactor.common.base.FZBean;

public class FZVipPackage implements FZBean{
    public List<FZVipPayPrice> package_list;
    public List<Concession> coupon_list;
    public float balance;
    public String agreement_url;
    public String month_url;
    public String help_url;
    public String banner_url;
    private int is_vip;
    public String vip_endtime;
    public int buy_history_number;
    public int channel;

    /**
     * Only the stored value 1 counts as VIP; any other value, including the default 0, reads as
     * not VIP.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    public class Concession implements FZBean {
        public String coupon_id;
        public String package_id;
        public String desc;
        public float amount;
        public String title;

        /**
         * The amount is always given two decimals, e.g. 5.5 becomes "5.50".
         */
        public String getAmount() {
            return new DecimalFormat("0.00").format(amount);
        }
    }
}
