/*
 * Data for the registration verification request. verify() serialises it with Gson and adds a
 * channel key, so each field name here becomes a JSON key in the request. Renaming a field
 * therefore changes what the server receives. The getters and setters only store and return
 * values, with no checks.
 */
package com.norsavio.touchlibrary.security.models;

import java.io.Serializable;

public class RegVerifyModel implements Serializable {
    private String verificationCode;
    private String mobileNumber;
    private String emailAddress;
    /**
     * Sent under the key branchID, capitalised exactly as this field name.
     */
    private String branchID;
    private String accountNumber;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
