/*
 * Debounces clicks by returning true when called within 1500 ms of the previous call. Every call
 * resets that timestamp, so steady rapid clicking stays blocked.
 */
package com.elberel.funchat.agora;

public class Constant {
    private static long timeLast;

    public static boolean isFastlyClick() {
        if ((System.currentTimeMillis() - timeLast) <
                1500) {
            timeLast = System.currentTimeMillis();
            return true;
        }
        timeLast = System.currentTimeMillis();
        return false;
    }

    public static int CALL_IN = 1;
    public static int CALL_OUT = 2;
}
