/*
 * Strips a number to digits and drops a leading 88 from 13-digit results, so "+880 1700000000"
 * becomes "01700000000"; null gives empty.
 */
package com.norsavio.touchlibrary.utils;

public class MobileNumberUtils {

    public static String filterMobileNumber(String number) {
        if (number == null) return "";
        String d = number.replaceAll("[^0-9]", "");
        if (d.startsWith("880") && d.length() == 13) d = d.substring(2);
        else if (d.startsWith("88") && d.length() == 13) d = d.substring(2);
        return d;
    }
}
