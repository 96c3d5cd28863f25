/*
 * Serializable bundle of the signed-in user's token, identity, contact details, device IMEI and
 * first-login flag.
 */
package com.norsavio.touchlibrary.settings.models;

import java.io.Serializable;

public class UserSettings implements Serializable {
    public String access_token;
    public String customerId;
    public String userName;
    public String fullName;
    public String branchId;
    public String mobileNumber;
    public String email;
    public String imei;
    public String lastLogin;
    public boolean isFirstLogin;
}
