package com.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone and password rules that the sign-in, register, password and phone-binding screens
 * check before they call the server.
 */
public class REUtilsTest {

    @Test
    public void phoneRules() {
        assertTrue(REUtils.isPhoneNumberValid("13800138000"));
        assertTrue(REUtils.isPhoneNumberValid("19912345678"));
        // The screens check the trimmed text before filtering its spaces.
        assertTrue(REUtils.isPhoneNumberValid("138 0013 8000"));
        assertEquals("13800138000", REUtils.filterSpace(" 138 0013\t8000 "));

        assertFalse(REUtils.isPhoneNumberValid("12800138000"));
        assertFalse(REUtils.isPhoneNumberValid("23800138000"));
        assertFalse(REUtils.isPhoneNumberValid("1380013800"));
        assertFalse(REUtils.isPhoneNumberValid("138001380001"));
        assertFalse(REUtils.isPhoneNumberValid("1380013800a"));
        assertFalse(REUtils.isPhoneNumberValid("+8613800138000"));
        assertFalse(REUtils.isPhoneNumberValid(""));
        assertFalse(REUtils.isPhoneNumberValid(null));
        assertNull(REUtils.filterSpace(null));
    }

    @Test
    public void passwordRules() {
        // Refused: one character repeated, digits only, letters only.
        assertTrue(REUtils.isContainSameoneChar("aaaaaa"));
        assertTrue(REUtils.isContainSameoneChar("111111"));
        assertTrue(REUtils.isContainDigitalOnly("123456"));
        assertTrue(REUtils.isContainCharaterOnly("abcDEF"));

        // A mix of letters and digits passes every rule.
        for (String ok : new String[]{"abc123", "a1a1a1", "Passw0rd", "12345a"}) {
            assertFalse(ok, REUtils.isContainSameoneChar(ok));
            assertFalse(ok, REUtils.isContainDigitalOnly(ok));
            assertFalse(ok, REUtils.isContainCharaterOnly(ok));
        }
        assertFalse(REUtils.isContainSameoneChar("aaaaab"));
        assertFalse(REUtils.isContainDigitalOnly("123 456"));
        assertFalse(REUtils.isContainCharaterOnly("abc_def"));

        // The password goes to the server as its MD5 in lower-case hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", SecureUtils.MD5("123456"));
    }
}
