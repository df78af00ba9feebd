// Stand-in for the payment library's (com.third.pay) RechargeInfo: the order the server answers to
// user/deposit and user/wxpaydeposit (read by Gson), handed to AlipayTool or WxpayTool.
package com.third.pay;

import java.io.Serializable;

public class RechargeInfo implements Serializable {
    /** Set by the app: which endpoint made the order. */
    public boolean isAlipay;
    public String wx_app_id;
    public String wx_mch_account;
    public String prepay_id;
    public String nonce_str;
    public String sign;
    public String timestamp;

    public String getWx_app_id() {
        return wx_app_id;
    }
}
