package refactor.business.me.vipPay;

import refactor.common.base.FZBean;

/**
 * Base of the VIP order beans.
 */
public class FZStrateBean implements FZBean {
}
