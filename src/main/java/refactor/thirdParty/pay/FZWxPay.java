package refactor.thirdParty.pay;

import android.content.Intent;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.base.constants.BaseConstant;
import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;
import com.third.pay.wxpay.WxpayTool;

/**
 * Hands a WeChat order to WeChat. The result comes back through WXPayEntryActivity's
 * "action_wx_pay_result" broadcast; when WeChat does not take the order (not installed, or a bad
 * order) that broadcast is sent from here at once with -1 (failed), so the waiting screen hears it.
 */
public class FZWxPay {
    private final String mAppId;

    public FZWxPay(String appId) {
        mAppId = appId;
    }

    /**
     * @return whether WeChat took the order
     */
    public boolean sendPayReq(String appId, String partnerId, String prepayId, String nonceStr, String sign, String timestamp) {
        RechargeInfo info = new RechargeInfo();
        info.wx_app_id = appId != null ? appId : mAppId;
        info.wx_mch_account = partnerId;
        info.prepay_id = prepayId;
        info.nonce_str = nonceStr;
        info.sign = sign;
        info.timestamp = timestamp;
        FunChatApplication app = FunChatApplication.getInstance();
        PayCommonResult result = WxpayTool.newInstance().pay(app, info);
        if (result.resultCode == PayCommonResult.RESULT_STARTED) {
            return true;
        }
        Intent intent = new Intent(BaseConstant.ACTION_WX_PAY_RESULT);
        intent.setPackage(app.getPackageName());
        intent.putExtra(BaseConstant.WX_PAY_RESULT, -1);
        app.sendBroadcast(intent);
        return false;
    }
}
