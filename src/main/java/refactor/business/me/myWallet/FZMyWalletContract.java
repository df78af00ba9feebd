/*
 * Pairs the wallet list view and presenter on the shared list contract, with untyped items.
 */
package refactor.business.me.myWallet;

import refactor.common.base.FZListDataContract;

public interface FZMyWalletContract {

    interface View extends FZListDataContract.View<Presenter> {
    }

    interface Presenter extends FZListDataContract.Presenter<Object> {
    }
}
