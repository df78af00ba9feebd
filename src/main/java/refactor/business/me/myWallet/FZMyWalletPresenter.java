/*
 * Loads the wallet list in pages from the model. A refresh first fetches the balance and stores
 * it, and only then asks for the bill page. Later pages fetch bills alone. On success the stored
 * balance goes in front of the bills unless the list already holds that object.
 */
package refactor.business.me.myWallet;

import java.util.ArrayList;
import java.util.List;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZListDataPresenter;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Function: 我的钱包
 */

public class FZMyWalletPresenter extends FZListDataPresenter<FZMyWalletContract.View, FZMeModel, Object> implements FZMyWalletContract.Presenter {

    /**
     * Set only during a refresh and kept for later pages; null until the first balance arrives.
     */
    private FZAccountBean mAccount;

    public FZMyWalletPresenter(FZMyWalletContract.View mView, FZMeModel mModel) {
        super(mView, mModel);
    }

    @Override
    protected void loadData() {
        Observable<FZResponse<List<FZMyWalletBill>>> observable;
        if (isRefresh()) {
            observable = mModel.getMyAccount()
                    .flatMap(new Func1<FZResponse<FZAccountBean>, Observable<FZResponse<List<FZMyWalletBill>>>>() {
                        @Override
                        public Observable<FZResponse<List<FZMyWalletBill>>> call(FZResponse<FZAccountBean> accountBeanFZResponse) {
                            mAccount = accountBeanFZResponse.data;
                            return mModel.getBillList(mStart, mRows);
                        }
                    });
        } else {
            observable = mModel.getBillList(mStart, mRows);
        }
        mSubscriptions.add(FZNetBaseSubscription.subscription(observable, new FZNetBaseSubscriber<FZResponse<List<FZMyWalletBill>>>() {
            @Override
            public void onSuccess(FZResponse<List<FZMyWalletBill>> fzMyWalletBillResponse) {
                super.onSuccess(fzMyWalletBillResponse);
                List<Object> list = new ArrayList<>();
                // This check keeps later pages from adding the balance row again, since mAccount
                // is still set when they load.
                if (mAccount != null && !mDataList.contains(mAccount)) {
                    list.add(mAccount);
                }
                list.addAll(fzMyWalletBillResponse.data);
                success(list);
            }

            @Override
            public void onFail(String errMsg) {
                // With nothing shown yet the error view appears; otherwise the rows already loaded
                // stay in place.
                if (mDataList.isEmpty()) {
                    mView.showError();
                } else {
                    mView.showList(false);
                }
            }
        }));
    }
}
