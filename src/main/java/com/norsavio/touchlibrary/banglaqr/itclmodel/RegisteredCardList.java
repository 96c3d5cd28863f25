package com.norsavio.touchlibrary.banglaqr.itclmodel;

import java.io.Serializable;

public class RegisteredCardList implements Serializable {
    private String fullPan;
    private String maskedPan;
    private String cardSerialNo;
    private String mobileNumber;
    private String email;

    public String getFullPan() { return fullPan; }
    public void setFullPan(String v) { fullPan = v; }
    public String getMaskedPan() { return maskedPan; }
    public String getCardSerialNo() { return cardSerialNo; }
    public String getMobileNumber() { return mobileNumber; }
    public String getEmail() { return email; }

    @Override
    public String toString() {
        return maskedPan != null ? maskedPan : fullPan;
    }
}
