// Stand-in for the payment library's AlipayTool (Alipay client). Alipay is not there: every
// payment answers RESULT_FAILED to the PayResultListner, on the main Looper. Only a test may set a
// paid answer (setPaidForTest).
package com.third.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.third.pay.RechargeInfo;

public class AlipayTool {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CONFIRMING = 2;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_CANCELED = 4;

    private static boolean sPaidForTest;

    public interface PayResultListner {
        void onResult(int resultCode, String desc);
    }

    public static AlipayTool newInstance() {
        return new AlipayTool();
    }

    /** Tests only: the next payments succeed (true) or fail as without Alipay (false). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public void pay(RechargeInfo info, Activity activity, final PayResultListner listener) {
        final boolean paid = sPaidForTest && info != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onResult(RESULT_SUCCESS, "Payment succeeded");
                } else {
                    listener.onResult(RESULT_FAILED, "Payment failed: Alipay is not available");
                }
            }
        });
    }
}
