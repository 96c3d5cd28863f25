/*
 * Request data for password recovery. forgetPassword serialises it with Gson, so the field names
 * are the JSON keys, and by Gson's default, unset fields are left out. Apart from the branch,
 * fields can only be set, because the manager reads only getBranch, to add a flat branchId.
 */
package com.norsavio.touchlibrary.security.models;

import com.norsavio.touchlibrary.transfer.models.BankBranch;

import java.io.Serializable;

public class ForgetPasswordModel implements Serializable {
    private BankBranch branch;
    private String accountNumber;
    private String dob;
    private String mobileNumber;
    private String email;
    private String customerId;
    private String imei;
    /**
     * forgetPassword takes no separate OTP argument, so an OTP for a follow-up request has to
     * travel in this field.
     */
    private String otp;

    public BankBranch getBranch() {
        return branch;
    }

    public void setBranch(BankBranch branch) {
        this.branch = branch;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
