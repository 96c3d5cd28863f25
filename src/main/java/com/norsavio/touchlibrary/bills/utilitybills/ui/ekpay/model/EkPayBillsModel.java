/*
 * Carries every field of an EkPay bill payment, from the customer and request ids to the paying
 * account, branch, TPIN and OTP, biller code and name, bill period and amount. All values are
 * strings, so months, years and amounts are neither parsed nor checked here. The class is
 * Serializable without a declared serialVersionUID, so the default one follows the class shape,
 * and adding, removing or retyping fields stops copies written earlier from being read back.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model;

import java.io.Serializable;

public class EkPayBillsModel implements Serializable {
    private String comments;
    private String customerid;
    private String requestid;
    private String utilityServiceBillType;
    private String paymentAccountNumber;
    private String transactionSourceId;
    private String paymentBranchId;
    /**
     * TPIN and OTP keep their upper-case names in the accessors too (getTPIN, getOTP), so any code
     * that maps properties by name must use those exact spellings.
     */
    private String TPIN;
    private String ppvCode;
    private String currencyType;
    private String billZone;
    private String slNo;
    private String ppvName;
    private String OTP;
    private String billCategory;
    /**
     * Month and year are separate strings; any format rule is up to whoever fills them.
     */
    private String billMonth;
    private String billYear;
    private String operatorId;
    private String billMobileNumber;
    private String billNumber;
    /**
     * The amount is text, so "150" and "150.00" are both stored as given.
     */
    private String billAmount;

    public String getComments() { return comments; }
    public void setComments(String v) { comments = v; }
    public String getCustomerid() { return customerid; }
    public void setCustomerid(String v) { customerid = v; }
    public String getRequestid() { return requestid; }
    public void setRequestid(String v) { requestid = v; }
    public String getUtilityServiceBillType() { return utilityServiceBillType; }
    public void setUtilityServiceBillType(String v) { utilityServiceBillType = v; }
    public String getPaymentAccountNumber() { return paymentAccountNumber; }
    public void setPaymentAccountNumber(String v) { paymentAccountNumber = v; }
    public String getTransactionSourceId() { return transactionSourceId; }
    public void setTransactionSourceId(String v) { transactionSourceId = v; }
    public String getPaymentBranchId() { return paymentBranchId; }
    public void setPaymentBranchId(String v) { paymentBranchId = v; }
    public String getTPIN() { return TPIN; }
    public void setTPIN(String v) { TPIN = v; }
    public String getPpvCode() { return ppvCode; }
    public void setPpvCode(String v) { ppvCode = v; }
    public String getCurrencyType() { return currencyType; }
    public void setCurrencyType(String v) { currencyType = v; }
    public String getBillZone() { return billZone; }
    public void setBillZone(String v) { billZone = v; }
    public String getSlNo() { return slNo; }
    public void setSlNo(String v) { slNo = v; }
    public String getPpvName() { return ppvName; }
    public void setPpvName(String v) { ppvName = v; }
    public String getOTP() { return OTP; }
    public void setOTP(String v) { OTP = v; }
    public String getBillCategory() { return billCategory; }
    public void setBillCategory(String v) { billCategory = v; }
    public String getBillMonth() { return billMonth; }
    public void setBillMonth(String v) { billMonth = v; }
    public String getBillYear() { return billYear; }
    public void setBillYear(String v) { billYear = v; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String v) { operatorId = v; }
    public String getBillMobileNumber() { return billMobileNumber; }
    public void setBillMobileNumber(String v) { billMobileNumber = v; }
    public String getBillNumber() { return billNumber; }
    public void setBillNumber(String v) { billNumber = v; }
    public String getBillAmount() { return billAmount; }
    public void setBillAmount(String v) { billAmount = v; }
}
