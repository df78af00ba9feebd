package com.base.utils;

import java.util.regex.Pattern;

/**
 * Input rules checked by the sign-in, register and password screens.
 */
public class REUtils {

    /** Mainland mobile number: 11 digits, a 1 then 3 to 9, e.g. 13800138000. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern DIGITS_ONLY = Pattern.compile("^[0-9]+$");
    private static final Pattern LETTERS_ONLY = Pattern.compile("^[a-zA-Z]+$");
    private static final Pattern SAME_CHAR = Pattern.compile("^(.)\\1*$", Pattern.DOTALL);

    /**
     * Removes every whitespace character, e.g. "138 0013 8000" gives "13800138000". Null stays null.
     */
    public static String filterSpace(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * True for a mainland mobile number; spaces between the digits are allowed.
     */
    public static boolean isPhoneNumberValid(String phone) {
        if (phone == null) {
            return false;
        }
        return PHONE.matcher(filterSpace(phone)).matches();
    }

    /**
     * True when the text is one character repeated, e.g. "aaaaaa" or "111111".
     */
    public static boolean isContainSameoneChar(String str) {
        return str != null && str.length() > 0 && SAME_CHAR.matcher(str).matches();
    }

    /**
     * True when the text holds digits only, e.g. "123456".
     */
    public static boolean isContainDigitalOnly(String str) {
        return str != null && DIGITS_ONLY.matcher(str).matches();
    }

    /**
     * True when the text holds Latin letters only, e.g. "abcDEF".
     */
    public static boolean isContainCharaterOnly(String str) {
        return str != null && LETTERS_ONLY.matcher(str).matches();
    }
}
