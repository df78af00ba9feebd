/*
 * Plain data bean for a subscribable product; status is compared against the two constants, 1 for
 * subscribed and 2 for unsubscribed.
 */
package refactor.business.me.vipPay;

import refactor.common.base.FZBean;

public class FZProduct implements FZBean{
    public static final int STATUS_SUBSCRIBE = 1;
    public static final int STATUS_UNSUBSCRIBE = 2;
    public String id;
    public String product_key;
    public String desc;
    public String unsubscribe_url;
    public String unsubscribe_desc;
    public int status;
}
