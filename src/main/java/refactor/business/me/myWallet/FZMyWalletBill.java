/*
 * One bill entry with its amount as text, creation time, description and avatar, drawn by the bill
 * row.
 */
package refactor.business.me.myWallet;

import refactor.common.base.FZBean;

/**
 * Function: 账单
 */

public class FZMyWalletBill implements FZBean {

    public int id;
    public long create_time;
    public String description;
    public int from;
    public String amount;
    public int status;
    public String avatar_url;
}
