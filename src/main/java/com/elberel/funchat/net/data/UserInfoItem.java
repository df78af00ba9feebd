/*
 * Enumerates profile items and maps each to two forms: a field-name key through toString and a
 * fixed int code through getValue, with getEnum turning a code back into the constant.
 */
package com.elberel.funchat.net.data;

public enum UserInfoItem {
    NICK_NAME, SEX, BIRTHDATE, SIGN, COUNTRY, PROVINCE, CITY, PROFESSION;
    
    /**
     * Compile-time int constants so getEnum can use them as case labels; each code equals the
     * constant's position plus one, but no method reads ordinal(), so reordering the constants
     * leaves the codes unchanged.
     */
    public final static int NICK_NAME_VALUE = 1;
    public final static int SEX_VALUE = 2;
    public final static int BIRTHDATE_VALUE = 3;
    public final static int SIGN_VALUE = 4;
    public final static int COUNTRY_VALUE = 5;
    public final static int PROVINCE_VALUE = 6;
    public final static int CITY_VALUE = 7;
    public final static int PROFESSION_VALUE = 8;
    
    @Override
    public String toString() {
        // Replaces the name-based default, so concatenation and logging show these keys; SIGN
        // becomes signature and BIRTHDATE birthday. valueOf still matches the upper-case names,
        // not these keys.
        switch(this) {
        case NICK_NAME:
            return "nickname";
        case SEX:
            return "sex";
        case BIRTHDATE:
            return "birthday";
        case COUNTRY:
            return "country";
        case PROVINCE:
            return "province";
        case CITY:
            return "city";
        case SIGN:
            return "signature";
        case PROFESSION:
            return "profession";
        }
        // Reached only by a constant with no case above; each of the eight currently has one.
        return "";
    }
    
    public int getValue() {
        switch(this) {
        case NICK_NAME:
            return NICK_NAME_VALUE;
        case SEX:
            return SEX_VALUE;
        case BIRTHDATE:
            return BIRTHDATE_VALUE;
        case COUNTRY:
            return COUNTRY_VALUE;
        case PROVINCE:
            return PROVINCE_VALUE;
        case CITY:
            return CITY_VALUE;
        case SIGN:
            return SIGN_VALUE;
        case PROFESSION:
            return PROFESSION_VALUE;
        }
        return 0;
    }
    
    public static UserInfoItem getEnum(int value) {
        switch(value) {
        case NICK_NAME_VALUE:
            return NICK_NAME;
        case SEX_VALUE:
            return SEX;
        case BIRTHDATE_VALUE:
            return BIRTHDATE;
        case COUNTRY_VALUE:
            return COUNTRY;
        case PROVINCE_VALUE:
            return PROVINCE;
        case CITY_VALUE:
            return CITY;
        case SIGN_VALUE:
            return SIGN;
        case PROFESSION_VALUE:
            return PROFESSION;
        }
        // Any code outside 1 to 8, such as 0 or 9, yields null, so callers must check before use.
        return null;
    }
}
