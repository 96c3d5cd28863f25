/*
 * Carries a credit card bill result together with the payment fields that go with it: paying
 * account, branch, transaction source, OTP, currency and bill amount. Every value is a string, so
 * amounts and ids are neither parsed nor checked here. The class is Serializable, so a whole
 * instance can travel in a Bundle or Intent extra.
 */
package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OwnBankCreditCardResultResponse implements Serializable {
    private OwnBankCreditCardDetailsResponse ownBankCreditCardDetails;
    /**
     * Elements are typed Object, so callers must cast or inspect each one themselves.
     */
    private ArrayList<Object> corUsbTransRPTField;
    /**
     * The fields from here to outstandingAmount have getters but no setters, so only code that
     * writes fields directly, such as reflection-based deserialisation, can fill them; otherwise
     * they stay null.
     */
    private String utilityServiceBillType;
    private String cardNumber;
    private String cardHolderName;
    private String outstandingAmount;
    /**
     * Bill amount as text, exposed through the lower-case accessors getBillamount and
     * setBillamount.
     */
    private String billamount;
    private String transactionSourceId;
    private String paymentBranchId;
    private String paymentAccountNumber;
    private String otp;
    private String currencyType;
    private String currencY_ID;

    public OwnBankCreditCardDetailsResponse getOwnBankCreditCardDetails() { return ownBankCreditCardDetails; }
    public void setOwnBankCreditCardDetails(OwnBankCreditCardDetailsResponse v) { ownBankCreditCardDetails = v; }
    public ArrayList<Object> getCorUsbTransRPTField() { return corUsbTransRPTField; }
    public void setCorUsbTransRPTField(ArrayList<Object> v) { corUsbTransRPTField = v; }
    public String getUtilityServiceBillType() { return utilityServiceBillType; }
    public String getCardNumber() { return cardNumber; }
    public String getCardHolderName() { return cardHolderName; }
    public String getOutstandingAmount() { return outstandingAmount; }
    public String getBillamount() { return billamount; }
    public void setBillamount(String v) { billamount = v; }
    public String getTransactionSourceId() { return transactionSourceId; }
    public void setTransactionSourceId(String v) { transactionSourceId = v; }
    public String getPaymentBranchId() { return paymentBranchId; }
    public void setPaymentBranchId(String v) { paymentBranchId = v; }
    public String getPaymentAccountNumber() { return paymentAccountNumber; }
    public void setPaymentAccountNumber(String v) { paymentAccountNumber = v; }
    public String getOtp() { return otp; }
    public void setOtp(String v) { otp = v; }
    public String getCurrencyType() { return currencyType; }
    public void setCurrencyType(String v) { currencyType = v; }
    public String getCurrencY_ID() { return currencY_ID; }
    public void setCurrencY_ID(String v) { currencY_ID = v; }
}
