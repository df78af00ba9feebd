// Stand-in for the payment library's WxpayTool (WeChat Pay client). WeChat is not installed: pay
// answers PayCommonResult.RESULT_NOT_INSTALLED and nothing follows. Only a test may set a paid
// answer (setPaidForTest): pay then answers RESULT_STARTED and, as WeChat does, opens the app's
// <package>.wxapi.WXPayEntryActivity with the result (errCode 0) in EXTRA_ERR_CODE.
package com.third.pay.wxpay;

import android.content.Context;
import android.content.Intent;

import com.third.pay.PayCommonResult;
import com.third.pay.RechargeInfo;

public class WxpayTool {
    /** The int extra holding WeChat's errCode (0 paid, -1 failed, -2 cancelled). */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static boolean sPaidForTest;

    public static WxpayTool newInstance() {
        return new WxpayTool();
    }

    /** Tests only: the next payments are paid (true) or find no WeChat (false). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public PayCommonResult pay(Context context, RechargeInfo info) {
        if (!sPaidForTest) {
            return new PayCommonResult(PayCommonResult.RESULT_NOT_INSTALLED, "WeChat is not installed");
        }
        if (info == null || info.prepay_id == null) {
            return new PayCommonResult(PayCommonResult.RESULT_FAILED, "No order");
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERR_CODE, 0);
        context.startActivity(intent);
        return new PayCommonResult(PayCommonResult.RESULT_STARTED, "");
    }
}
