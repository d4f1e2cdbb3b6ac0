/*
 * Emptiness checks that accept null: null and "" count as empty, but " " does not.
 */
package com.telvora.travel.utils;

public class StrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }
}
