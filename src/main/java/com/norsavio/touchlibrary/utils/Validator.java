/*
 * Static checks that report a fixed English message through an optional listener and return false
 * on failure. The mobile check first normalises the number with MobileNumberUtils, so
 * "+8801900000000" becomes 01900000000 and passes the 01, 3 to 9, eight digits rule. The e-mail
 * check trims, then uses the platform's address pattern.
 */
package com.norsavio.touchlibrary.utils;

import android.content.Context;
import android.util.Patterns;

import com.norsavio.touchlibrary.listeners.OnErrorListener;

public class Validator {

    public static boolean isValidMobileNumberBD(Context context, OnErrorListener listener, String number) {
        String d = MobileNumberUtils.filterMobileNumber(number);
        if (!d.matches("01[3-9][0-9]{8}")) {
            if (listener != null) listener.didError("Please enter a valid 11 digit mobile number");
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(Context context, OnErrorListener listener, String email) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            if (listener != null) listener.didError("Please enter a valid e-mail address");
            return false;
        }
        return true;
    }
}
