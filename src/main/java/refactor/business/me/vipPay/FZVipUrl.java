/*
 * A bean whose only content is a public list of FZProduct entries.
 */
package refactor.business.me.vipPay;

import java.util.List;

import refactor.common.base.FZBean;

public class FZVipUrl implements FZBean {

    public List<FZProduct> products;

}
