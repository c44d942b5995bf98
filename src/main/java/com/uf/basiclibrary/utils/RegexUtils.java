package com.uf.basiclibrary.utils;

public class RegexUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        // The second digit must be 3 to 9, so "13800000000" matches and "12000000000" does not.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
