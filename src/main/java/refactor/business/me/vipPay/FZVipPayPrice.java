/*
 * Holds one VIP price option and turns its raw fields into display values: integer flags become
 * booleans, and both amounts are formatted with two decimals.
 */
package refactor.business.me.vipPay;

import java.text.DecimalFormat;

import refactor.common.base.FZBean;

public class FZVipPayPrice implements FZBean {

    public String id;
    public String desc;
    public int days;
    private int if_moon;
    public float amount;
    public float old_amount;
    public String sale;
    private int choose;		//是否选中
    public int channel;

    public boolean isMoon() {
        return if_moon == 1;
    }

    public String getTime() {
        return desc;
    }

    public String getDiscountPrice() {
        // The "0.00" pattern pads to two decimals, so 29.9 gives "29.90" and 30 gives "30.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amount);
    }

    public String getDiscount() {
        return sale;
    }

    public String getPrice() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(old_amount);
    }

    public boolean isSelected() {
        return choose == 1;
    }

    public void setSelected(boolean isSelected) {
        // Written back as the integer flag that isSelected reads: 1 for selected, 0 otherwise.
        this.choose = isSelected ? 1 : 0;
    }

    /**
     * Only an entry of exactly 365 days counts as one year.
     */
    public boolean isOneYear() {
        return days == 365;
    }
}
