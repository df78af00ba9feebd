package com.base.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * The number with exactly two decimals, rounded half up, e.g. 1.5f gives "1.50", 0.125f gives
     * "0.13".
     */
    public static String numberTwoPoint(float number) {
        return new BigDecimal(Float.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
