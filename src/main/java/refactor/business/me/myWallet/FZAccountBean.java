/*
 * Carries the wallet balance that the balance row formats as an amount.
 */
package refactor.business.me.myWallet;

import refactor.common.base.FZBean;

public class FZAccountBean implements FZBean {
    public float account;
}
