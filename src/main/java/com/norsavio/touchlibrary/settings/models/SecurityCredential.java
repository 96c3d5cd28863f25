/*
 * Serializable holder for user id, password, IMEI and OTP that subclasses extend; it carries
 * values and a basic check.
 */
package com.norsavio.touchlibrary.settings.models;

import android.content.Context;
import android.text.TextUtils;

import com.norsavio.touchlibrary.security.models.OTP2FaToken;

import java.io.Serializable;

public abstract class SecurityCredential implements Serializable {
    private String userId;
    private String password;
    private String imei;
    private String otp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * Passes when user id and password are both non-empty. TextUtils.isEmpty counts null as empty,
     * and IMEI and OTP are not checked.
     */
    public boolean isValidate(Context context, OTP2FaToken.OnAuthenticateUserListener listener) {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password);
    }
}
