package refactor.thirdParty.pay;

import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.base.constants.BaseConstant;

/**
 * WeChat payment of an order that the server has prepared (app id, merchant, prepay id, nonce,
 * sign, timestamp). The WeChat SDK and app are not part of this build, so no order can be paid:
 * each request is answered as WeChat's result screen answers a failed payment, by the broadcast
 * ACTION_WX_PAY_RESULT with WX_PAY_RESULT -1, which the paying screens listen for.
 */
public class FZWxPay {

    /** WeChat's result codes: 0 paid, -1 failed, -2 cancelled. */
    private static final int RESULT_FAIL = -1;

    public FZWxPay(String appId) {
    }

    public void sendPayReq(String appId, String mchAccount, String prepayId, String nonceStr, String sign, String timestamp) {
        Context context = FunChatApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(BaseConstant.ACTION_WX_PAY_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BaseConstant.WX_PAY_RESULT, RESULT_FAIL);
        context.sendBroadcast(intent);
    }
}
