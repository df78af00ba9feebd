package com.elberel.funchat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elberel.funchat.base.constants.BaseConstant;
import com.third.pay.wxpay.WxpayTool;

/**
 * WeChat returns here with the result of a payment. The result goes to the waiting screen as the
 * "action_wx_pay_result" broadcast (int "wx_pay_result": 0 paid, -1 failed, -2 cancelled), then
 * this screen closes.
 */
public class WXPayEntryActivity extends Activity {
    /**
     * App id of the order being paid, set by the screen that starts the payment.
     */
    public static String wx_app_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendPayResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        sendPayResult(intent);
    }

    private void sendPayResult(Intent intent) {
        // No result given counts as a failed payment.
        int errCode = intent == null ? -1 : intent.getIntExtra(WxpayTool.EXTRA_ERR_CODE, -1);
        Intent result = new Intent(BaseConstant.ACTION_WX_PAY_RESULT);
        result.setPackage(getPackageName());
        result.putExtra(BaseConstant.WX_PAY_RESULT, errCode);
        sendBroadcast(result);
        finish();
    }
}
