/*
 * An FZStrateBean subtype that declares no members of its own.
 */
package refactor.business.me.vipPay;

public class FZVipPayOrder extends FZStrateBean {
}
