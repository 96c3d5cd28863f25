/*
 * Registration form data. registerJBL and registerProprietorJBL send it as JSON built by Gson, so
 * the field names are the request keys. validate checks the user-entered fields in a fixed order,
 * reports the first failure to the listener and returns false, and returns true only if every
 * check passes. Branch fields, address type and device id are not validated.
 */
package com.norsavio.touchlibrary.security.models;

import android.content.Context;
import android.text.TextUtils;

import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.utils.Validator;

import java.io.Serializable;

public class RegisterInfoJBL implements Serializable {
    /**
     * A primitive int, so it is sent as 0 when never set.
     */
    private int accountAddressTypeId;
    private String branchName;
    private String branchId;
    private String userID;
    private String accountNumber;
    private String accountTitle;
    private String nid;
    private String dob;
    private String mobileNumber;
    private String email;
    private String imei;

    public boolean validate(Context context, OnErrorListener listener) {
        // The account number must be one or more digits and nothing else; for example, 0123 passes
        // and 12-3 fails.
        if (TextUtils.isEmpty(accountNumber) || !accountNumber.matches("[0-9]+")) {
            listener.didError("Please enter your account number");
            return false;
        }
        // At least four characters of any kind; for example, ab1 fails. There is no upper limit.
        if (TextUtils.isEmpty(userID) || userID.length() < 4) {
            listener.didError("User id must have at least 4 characters");
            return false;
        }
        if (TextUtils.isEmpty(accountTitle)) {
            listener.didError("Please enter the account title");
            return false;
        }
        // Validator receives the listener, so the mobile and email checks report their own
        // messages.
        if (!Validator.isValidMobileNumberBD(context, listener, mobileNumber)) return false;
        // Email is optional and is checked only when present.
        if (!TextUtils.isEmpty(email) && !Validator.isValidEmail(context, listener, email)) return false;
        // matches needs the whole string to be 10, 13 or 17 digits. For example, a 12-digit value
        // fails.
        if (TextUtils.isEmpty(nid) || !nid.matches("[0-9]{10}|[0-9]{13}|[0-9]{17}")) {
            listener.didError("Please enter a valid NID number (10, 13 or 17 digits)");
            return false;
        }
        // Only presence is checked here; the dd/mm/yyyy format named in the message is not
        // enforced.
        if (TextUtils.isEmpty(dob)) {
            listener.didError("Please enter your date of birth (dd/mm/yyyy)");
            return false;
        }
        return true;
    }

    public void setAccountAddressTypeId(int accountAddressTypeId) {
        this.accountAddressTypeId = accountAddressTypeId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
