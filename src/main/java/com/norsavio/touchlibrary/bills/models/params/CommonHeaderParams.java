/*
 * Builds the header sent with bill requests from the customer id in the user settings plus action
 * type, provider name, TPIN and OTP, and serialises it to JSON with Gson.
 */
package com.norsavio.touchlibrary.bills.models.params;

import com.google.gson.Gson;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.io.Serializable;

public class CommonHeaderParams implements Serializable {
    public String customerId;
    public String actionType;
    public String providerName;
    public String tpin;
    public String otp;

    public CommonHeaderParams(UserSettings settings, String actionType, String providerName, String tpin, String otp) {
        // A null settings object gives a null customerId, which Gson leaves out of the JSON by
        // default.
        this.customerId = settings == null ? null : settings.customerId;
        this.actionType = actionType;
        this.providerName = providerName;
        this.tpin = tpin;
        this.otp = otp;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
