package com.norsavio.touchlibrary.banglaqr.itclmodel;

import java.io.Serializable;

public class PayLoadData implements Serializable {
    private String payloadFormatIndicator00;
    private String merchantCategoryCode52;
    private String transactionCurrency53;
    private String transactionAmount54;
    private String countryCode58;
    private String merchantName59;
    private String merchantCity60;
    private String crc63;
    private MerchantAccountInformation merchantAccountInformation = new MerchantAccountInformation();

    public String getPayloadFormatIndicator00() { return payloadFormatIndicator00; }
    public void setPayloadFormatIndicator00(String v) { payloadFormatIndicator00 = v; }
    public String getMerchantCategoryCode52() { return merchantCategoryCode52; }
    public void setMerchantCategoryCode52(String v) { merchantCategoryCode52 = v; }
    public String getTransactionCurrency53() { return transactionCurrency53; }
    public void setTransactionCurrency53(String v) { transactionCurrency53 = v; }
    public String getTransactionAmount54() { return transactionAmount54; }
    public void setTransactionAmount54(String v) { transactionAmount54 = v; }
    public String getCountryCode58() { return countryCode58; }
    public void setCountryCode58(String v) { countryCode58 = v; }
    public String getMerchantName59() { return merchantName59; }
    public void setMerchantName59(String v) { merchantName59 = v; }
    public String getMerchantCity60() { return merchantCity60; }
    public void setMerchantCity60(String v) { merchantCity60 = v; }
    public String getCrc63() { return crc63; }
    public void setCrc63(String v) { crc63 = v; }
    public MerchantAccountInformation getMerchantAccountInformation() { return merchantAccountInformation; }
    public void setMerchantAccountInformation(MerchantAccountInformation v) { merchantAccountInformation = v; }
}
