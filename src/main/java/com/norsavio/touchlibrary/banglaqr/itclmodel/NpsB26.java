package com.norsavio.touchlibrary.banglaqr.itclmodel;

import java.io.Serializable;

public class NpsB26 implements Serializable {
    private String globallyUniqueIdentifier00;
    private String acquirerId01;
    private String merchantId02;
    private String merchantPAN03;

    public String getGloballyUniqueIdentifier00() { return globallyUniqueIdentifier00; }
    public void setGloballyUniqueIdentifier00(String v) { globallyUniqueIdentifier00 = v; }
    public String getAcquirerId01() { return acquirerId01; }
    public void setAcquirerId01(String v) { acquirerId01 = v; }
    public String getMerchantId02() { return merchantId02; }
    public void setMerchantId02(String v) { merchantId02 = v; }
    public String getMerchantPAN03() { return merchantPAN03; }
    public void setMerchantPAN03(String v) { merchantPAN03 = v; }
}
