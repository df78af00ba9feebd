/*
 * Offers one test: true for a null or zero-length string.
 */
package com.fz.lib.sensitiveword;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
