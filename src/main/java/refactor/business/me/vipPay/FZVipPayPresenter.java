/*
 * Drives the VIP purchase screen. On subscribe it loads the account balance and then the price
 * list, and for non-VIP users also the privilege list, handing each result to the view. pay
 * requests an order for the chosen price through Alipay, WeChat or the balance, optionally
 * subtracting the balance first, and passes the order to the matching payment step. Results arrive
 * through the Alipay callback, through a broadcast receiver registered just before a WeChat
 * request, or as EventBus pay events. The constructor registers with EventBus and unsubscribe
 * unregisters it together with any pending WeChat receiver, so the two calls must be paired.
 */
package refactor.business.me.vipPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.third.pay.RechargeInfo;
import com.third.pay.alipay.AlipayTool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import refactor.business.event.FZEventPayResult;
import refactor.business.me.model.FZMeModel;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.myWallet.FZAccountBean;
import refactor.common.base.FZBasePresenter;
import refactor.common.utils.FZUtils;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;
import refactor.thirdParty.pay.FZWxPay;

import rx.Observable;
import rx.functions.Func1;

public class FZVipPayPresenter extends FZBasePresenter implements FZVipPayContract.Presenter {

    private FZVipPayContract.View mView;
    private FZMeModel mModel;
    /**
     * Filled only by a successful subscribe; pay indexes into it, so it stays empty until the
     * price request succeeds.
     */
    private List<FZVipPayPrice> mVipPayPriceList = new ArrayList<>();
    /**
     * Read once in the constructor; subscribe uses its VIP flag to decide whether privileges are
     * loaded.
     */
    private UserDetailInfo mUser;
    /**
     * Account balance, 0 until the account request in subscribe succeeds; getAmount,
     * isBalanceEnough and getBalance all read it.
     */
    private float mMyBalance;
    /**
     * The WeChat result receiver that is currently registered, or null when none is pending; at
     * most one is kept at a time.
     */
    private BroadcastReceiver mWxPayReceiver;

    /**
     * The view and model are checked for null, and the view receives this presenter before the
     * EventBus registration, which lets pay events reach onPayEvent from here on.
     */
    public FZVipPayPresenter(FZVipPayContract.View view, FZMeModel model) {
        mView = FZUtils.checkNotNull(view);
        mModel = FZUtils.checkNotNull(model);
        mView.setPresenter(this);
        EventBus.getDefault().register(this);

        mUser = FunChatApplication.getInstance().getUser_2();
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // The price list is requested only after the account call returns, inside flatMap, so the
        // balance is already stored when the price callback shows it. A failure in either call
        // ends in onFail.
        Observable<FZResponse<List<FZVipPayPrice>>> listAll = mModel.getMyAccount()
                .flatMap(new Func1<FZResponse<FZAccountBean>, Observable<FZResponse<List<FZVipPayPrice>>>>() {
                    @Override
                    public Observable<FZResponse<List<FZVipPayPrice>>> call(FZResponse<FZAccountBean> fzAccountBean) {
                        mMyBalance = fzAccountBean.data.account;
                        return mModel.getVipPriceList();
                    }
                });

        mSubscriptions.add(FZNetBaseSubscription.subscription(listAll, new FZNetBaseSubscriber<FZResponse<List<FZVipPayPrice>>>() {
            @Override
            public void onSuccess(FZResponse<List<FZVipPayPrice>> listFZResponse) {
                super.onSuccess(listFZResponse);
                // Clearing before adding replaces the list in place, so a second subscribe does
                // not duplicate prices.
                mVipPayPriceList.clear();
                mVipPayPriceList.addAll(listFZResponse.data);

                // An empty list is handled like a failure and shows the error state instead of an
                // empty picker.
                if (FZUtils.isListNotEmpty(mVipPayPriceList)) {
                    mView.showPriceList(mVipPayPriceList);
                    mView.showMyBalance(mMyBalance);
                } else {
                    mView.showError();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                mView.showError();
            }
        }));


        // Privileges are shown only to users who are not VIP yet. This request has no onFail here,
        // so a failure leaves the privilege area as the view already had it.
        if (!mUser.isVip()) {
            mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getVipPrivilegeList(), new FZNetBaseSubscriber<FZResponse<List<FZPrivilegeWrapper>>>() {
                @Override
                public void onSuccess(FZResponse<List<FZPrivilegeWrapper>> listFZResponse) {
                    super.onSuccess(listFZResponse);
                    // Flattens each wrapper's inner list into one list in order; for example,
                    // wrappers with 2 and 3 privileges give 5 items.
                    List<FZPrivilegeWrapper.Privilege> result = new ArrayList<>();
                    for (FZPrivilegeWrapper wrapper : listFZResponse.data) {
                        for (FZPrivilegeWrapper.Privilege privilege : wrapper.list) {
                            result.add(privilege);
                        }
                    }
                    mView.showVipPrivilege(result);
                }
            }));
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        EventBus.getDefault().unregister(this);
        // A WeChat payment that is still waiting for its broadcast leaves a receiver registered;
        // it is removed here so the activity does not keep holding it.
        if (mWxPayReceiver != null) {
            mView.getCurActivity().unregisterReceiver(mWxPayReceiver);
            mWxPayReceiver = null;
        }
    }

    // A pay way of 10 or more means the balance covers part of the price
    private float getAmount(int payWay, float price) {
        // The balance is subtracted and the result is rounded to two decimals with HALF_DOWN; for
        // example, price 30 and balance 12.5 give 17.5. A balance above the price gives a negative
        // amount, which is returned as is. new BigDecimal(float) takes the float's exact binary
        // value, so the rounding is judged on that value.
        if (payWay >= 10) {
            float v = price - mMyBalance;
            BigDecimal bd = new BigDecimal(v);
            return bd.setScale(2, RoundingMode.HALF_DOWN).floatValue();
        } else {
            return price;
        }
    }

    /**
     * 发起支付
     *
     * @param payWay 0 余额, 1 支付宝, 3 微信; 10 及以上表示先用余额抵扣
     */
    @Override
    public void pay(final int payWay, int index) {
        // Only a pure balance payment (0) gets the balance progress; combined codes of 10 or more
        // use the general progress, like Alipay and WeChat.
        if (payWay == 0) {
            mView.showBalancePayProgress();
        } else {
            mView.showProgress();
        }

        // index must be below getPriceCount(); before the price list has loaded, any index throws
        // IndexOutOfBoundsException.
        FZVipPayPrice price = mVipPayPriceList.get(index);
        if (price != null) {
            float amount = getAmount(payWay, price.amount);
            Observable<FZResponse<RechargeInfo>> observable;

            // Codes of 10 or more are reduced to their tens digit by integer division, so 31
            // becomes 3 and 13 becomes 1. The reduced code chooses both the order request and the
            // step taken on success.
            final int payWay0 = payWay >= 10 ? payWay / 10 : payWay;
            if (payWay0 == 1) {
                observable = mModel.getAlipayVipPayOrder(amount, price.id);
            } else if (payWay0 == 3) {
                observable = mModel.getWechatVipPayOrder(amount, price.id);
            } else {
                // Any reduced code other than 1 or 3 ends up here and requests a balance order.
                observable = mModel.getBalanceVipPayOrder(amount, price.id);
            }

            mSubscriptions.add(FZNetBaseSubscription.subscription(observable, new FZNetBaseSubscriber<FZResponse<RechargeInfo>>() {
                @Override
                public void onSuccess(FZResponse<RechargeInfo> response) {
                    super.onSuccess(response);

                    RechargeInfo data = response.data;
                    if (data != null) {
                        if (payWay0 == 1) { // 支付宝
                            // The Alipay helper reports through this listener. The description is
                            // toasted every time, and result codes other than 1, 3 or 4 produce
                            // only that toast.
                            AlipayTool.newInstance().pay(data, mView.getCurActivity(), new AlipayTool.PayResultListner() {
                                @Override
                                public void onResult(int resultCode, String desc) {
                                    mView.showToast(desc);
                                    if (1 == resultCode) { //1支付成功
                                        mView.showPaySuccess();
                                    } else if (3 == resultCode || 4 == resultCode) {
                                        mView.showGetOrderFail(desc);
                                    }
                                }
                            });

                        } else if (payWay0 == 3) { // 微信支付
                            // This receiver handles a single result broadcast and then unregisters
                            // itself; it clears the field only if no newer payment has replaced it
                            // in the meantime.
                            BroadcastReceiver receiver = new BroadcastReceiver() {

                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // A missing extra yields 100, which matches neither branch, so
                                    // such a broadcast only triggers the unregistration.
                                    int erroCode = intent.getIntExtra("wx_pay_result", 100);
                                    if (erroCode == 0) {
                                        mView.showToast(R.string.paySuccess);
                                        mView.showPaySuccess();
                                    } else if (-1 == erroCode || -2 == erroCode) { //-1失败,-2取消
                                        mView.showToast(R.string.payFail);
                                        mView.showGetOrderFail(null);
                                    }
                                    mView.getCurActivity().unregisterReceiver(this);
                                    if (mWxPayReceiver == this) {
                                        mWxPayReceiver = null;
                                    }
                                }
                            };
                            // An older receiver that is still pending is unregistered, so only the
                            // latest payment listens for a result.
                            if (mWxPayReceiver != null) {
                                mView.getCurActivity().unregisterReceiver(mWxPayReceiver);
                            }
                            // Registration happens before the pay request is sent, so a fast
                            // result broadcast cannot arrive while nothing is listening.
                            mView.getCurActivity().registerReceiver(receiver, new IntentFilter("action_wx_pay_result"));
                            mWxPayReceiver = receiver;

                            FZWxPay wx_pay = new FZWxPay(data.getWx_app_id());
                            wx_pay.sendPayReq(data.wx_app_id, data.wx_mch_account, data.prepay_id, data.nonce_str, data.sign, data.timestamp);

                        } else if (payWay0 == 0) {
                            // For a balance order, the successful order response alone is reported
                            // as success.
                            mView.showBalancePaySuccess();
                        }
                    } else {
                        // A response without data is reported as an order failure with a fixed
                        // message.
                        mView.showGetOrderFail("\u83b7\u53d6\u8ba2\u5355\u5931\u8d25");
                    }

                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    // Network or server errors reach the view as order failures, carrying their
                    // message.
                    mView.showGetOrderFail(error);
                }

            }));
        }
    }

    @Override
    public boolean isBalanceEnough(float price) {
        // The price is rounded to two decimals with HALF_DOWN before the comparison, and a balance
        // equal to the rounded price counts as enough; for example, balance 20 and price 20 give
        // true.
        BigDecimal bd = new BigDecimal(price);
        bd = bd.setScale(2, RoundingMode.HALF_DOWN);
        return mMyBalance >= bd.floatValue();
    }

    @Override
    public int getPriceCount() {
        return mVipPayPriceList.size();
    }

    @Override
    public float getPayPrice(float price) {
        // The price is returned unchanged; no discount or balance is applied here.
        return price;
    }

    @Override
    public float getBalance() {
        return mMyBalance;
    }


    /**
     * Delivered on the main thread while this presenter is registered, from construction until
     * unsubscribe. resultCode 1 means success, every other code is a failure carrying the event's
     * message, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(FZEventPayResult event) {
        if (event != null) {
            if (event.resultCode == 1) { //成功
                mView.showPaySuccess();
            } else {
                mView.showGetOrderFail(event.msg);
            }
        }
    }
}
