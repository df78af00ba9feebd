/*
 * Contract between the VIP payment screen and its presenter, plus the payment-way codes both sides
 * share. A single way uses code 0, 1 or 3. A payment of balance plus another way is coded as way *
 * 10 + balance, so dividing by 10 gives back the external way.
 */
package refactor.business.me.vipPay;

import android.app.Activity;

import java.util.List;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZIBaseView;

public interface FZVipPayContract {
    /*支付方式*/
    int PAY_WAY_BALANCE = 0;
    int PAY_WAY_ALIPAY = 1;
    int PAY_WAY_WECHAT = 3;
    /**
     * 3 * 10 + 0 = 30; 30 / 10 gives back PAY_WAY_WECHAT.
     */
    int PAY_WAY_BALANCE_WECHAT = PAY_WAY_WECHAT * 10 + PAY_WAY_BALANCE;
    /**
     * 1 * 10 + 0 = 10 is the smallest combined code, so any code of 10 or more means balance plus
     * another way.
     */
    int PAY_WAY_BALANCE_ALIPAY = PAY_WAY_ALIPAY * 10 + PAY_WAY_BALANCE;

    String KEY_DAYS = "days";

    interface View extends FZIBaseView<FZVipPayContract.Presenter> {
        void showBalancePayProgress();

        void showBalancePaySuccess();

        void showPriceList(List<FZVipPayPrice> list);

        void showVipPrivilege(List<FZPrivilegeWrapper.Privilege> list);

        void showMyBalance(float i);

        void showError();

        void showGetOrderFail(String msg);

        void showPaySuccess();

        Activity getCurActivity();
    }

    interface Presenter extends FZIBasePresenter {
        int getPriceCount();

        float getBalance();

        boolean isBalanceEnough(float amount);

        void pay(int payWay, int index);

        float getPayPrice(float amount);
    }
}
