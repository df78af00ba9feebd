// Stand-in for the payment library's PayCommonResult: whether a payment could be handed to the
// paying app (0 handed over, 1 the app is not installed, 2 it refused the order).
package com.third.pay;

public class PayCommonResult {
    public static final int RESULT_STARTED = 0;
    public static final int RESULT_NOT_INSTALLED = 1;
    public static final int RESULT_FAILED = 2;

    public int resultCode;
    public String message;

    public PayCommonResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }
}
