package com.norsavio.touchlibrary.banglaqr.itclmodel;

import java.io.Serializable;

public class MerchantAccountInformation implements Serializable {
    private String visa02;
    private String visa03;
    private String mastercard04;
    private String mastercard05;
    private String unionPay15;
    private String unionPay16;
    private NpsB26 npsB26;
    private String npsB27;

    public String getVisa02() { return visa02; }
    public void setVisa02(String v) { visa02 = v; }
    public String getVisa03() { return visa03; }
    public void setVisa03(String v) { visa03 = v; }
    public String getMastercard04() { return mastercard04; }
    public void setMastercard04(String v) { mastercard04 = v; }
    public String getMastercard05() { return mastercard05; }
    public void setMastercard05(String v) { mastercard05 = v; }
    public String getUnionPay15() { return unionPay15; }
    public void setUnionPay15(String v) { unionPay15 = v; }
    public String getUnionPay16() { return unionPay16; }
    public void setUnionPay16(String v) { unionPay16 = v; }
    public NpsB26 getNpsB26() { return npsB26; }
    public void setNpsB26(NpsB26 v) { npsB26 = v; }
    public String getNpsB27() { return npsB27; }
    public void setNpsB27(String v) { npsB27 = v; }
}
