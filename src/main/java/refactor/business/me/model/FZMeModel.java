/*
 * Wraps the inherited mApi service so callers get one Rx Observable per remote call for the "me"
 * area: treasure box, learning target, sign-in, wallet bills and account, VIP privileges, VIP
 * prices and VIP pay orders. Methods that send arguments first pack them into a fresh
 * String-to-String map, turning numbers into text by string concatenation, and hand that map to
 * the matching mApi method. The other methods forward with no arguments. No state is kept between
 * calls, and nothing here subscribes, so each returned Observable is independent and runs only
 * when the caller subscribes.
 */
package refactor.business.me.model;

import com.third.pay.RechargeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refactor.business.me.learnGoal.FZSignInData;
import refactor.business.me.learnGoal.FZSignInDetail;
import refactor.business.me.learnGoal.FZTreasureBoxResult;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.myWallet.FZAccountBean;
import refactor.business.me.myWallet.FZMyWalletBill;
import refactor.business.me.vipPay.FZVipPayPrice;
import refactor.common.base.FZBaseModel;
import refactor.service.net.FZResponse;

import rx.Observable;

public class FZMeModel extends FZBaseModel {

    public Observable<FZResponse<FZTreasureBoxResult>> openTreasureBox() {
        return mApi.openTreasureBox();
    }

    public Observable<FZResponse> changeTarget(int target) {
        Map<String, String> params = new HashMap<>();
        // The int goes out as its decimal text, e.g. target 30 is sent as "30" under the key
        // target_time.
        params.put("target_time", target + "");
        return mApi.changeTarget(params);
    }

    public Observable<FZResponse> signInRemedy(long date) {
        Map<String, String> params = new HashMap<>();
        // The long is sent as its decimal text exactly as the caller passes it; no unit conversion
        // happens here.
        params.put("time", date + "");
        return mApi.signInRemedy(params);
    }

    public Observable<FZResponse<FZSignInDetail>> getSignInDetail() {
        return mApi.getSignInDetail();
    }

    public Observable<FZResponse<FZSignInData>> getSignInData() {
        return mApi.getSignInData();
    }

    public Observable<FZResponse<List<FZMyWalletBill>>> getBillList(int start, int rows) {
        Map<String, String> params = new HashMap<>();
        // Paging pair: start is the offset and rows the page size, e.g. start 20, rows 10 are sent
        // as "20" and "10".
        params.put("start", start + "");
        params.put("rows", rows + "");
        return mApi.getBillList(params);
    }

    public Observable<FZResponse<FZAccountBean>> getMyAccount() {
        return mApi.getMyAccount();
    }

    public Observable<FZResponse<List<FZPrivilegeWrapper>>> getVipPrivilegeList() {
        return mApi.getVipPrivilegeList();
    }

    public Observable<FZResponse<List<FZVipPayPrice>>> getVipPriceList() {
        return mApi.getVipPriceList();
    }

    public Observable<FZResponse<RechargeInfo>> getAlipayVipPayOrder(float amount, String vipId) {
        Map<String, String> params = new HashMap<>();
        // Float concatenation uses Float.toString, so an amount of 30 is sent as "30.0", not "30".
        params.put("amount", amount + "");
        // vipId is stored as given; a null stays a null map value.
        params.put("vip_id", vipId);
        return mApi.getAlipayVipPayOrder(params);
    }

    public Observable<FZResponse<RechargeInfo>> getWechatVipPayOrder(float amount, String vipId) {
        Map<String, String> params = new HashMap<>();
        // Same parameters as the previous method; only the mApi endpoint differs.
        params.put("amount", amount + "");
        params.put("vip_id", vipId);
        return mApi.getWechatVipPayOrder(params);
    }

    public Observable<FZResponse<RechargeInfo>> getBalanceVipPayOrder(float amount, String vipId) {
        Map<String, String> params = new HashMap<>();
        // Same parameters again; only the mApi endpoint differs.
        params.put("amount", amount + "");
        params.put("vip_id", vipId);
        return mApi.getBalanceVipPayOrder(params);
    }
}
