package com.norsavio.touchlibrary.banglaqr.itclmodel;

import java.io.Serializable;

public class TransactionRequest implements Serializable {
    private String qrContent;
    private String selectedMarchentPAN;
    private PayLoadData payLoadData;

    public String getQrContent() { return qrContent; }
    public void setQrContent(String qrContent) { this.qrContent = qrContent; }
    public String getSelectedMarchentPAN() { return selectedMarchentPAN; }
    public void setSelectedMarchentPAN(String pan) { this.selectedMarchentPAN = pan; }
    public PayLoadData getPayLoadData() { return payLoadData; }
    public void setPayLoadData(PayLoadData payLoadData) { this.payLoadData = payLoadData; }

    @Override
    public String toString() {
        return "TransactionRequest{merchant=" + (payLoadData == null ? null : payLoadData.getMerchantName59())
                + ", selectedPAN=" + selectedMarchentPAN + "}";
    }
}
