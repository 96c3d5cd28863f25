/*
 * Holds an OTP and a message, plus a callback interface that delivers either authenticated
 * UserSettings or an error message.
 */
package com.norsavio.touchlibrary.security.models;

import com.norsavio.touchlibrary.settings.models.UserSettings;

public class OTP2FaToken {
    public String otp;
    public String message;

    public interface OnAuthenticateUserListener {
        void didAuthenticateUser(UserSettings userSettings);

        void didError(String message);
    }
}
