/*
 * Setter-filled request holder that AccountOpeningManager.OpenTimeAccount sends under the
 * "account" key when it opens a time account.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class TimeViewModel implements Serializable {
    public String productID, branchID, paymentBranchID, paymentAccountNO;
    /**
     * Stays false when its setter is never called.
     */
    public boolean chkTransferInterest;

    public void setProductID(String v) { productID = v; }
    public void setBranchID(String v) { branchID = v; }
    public void setPaymentBranchID(String v) { paymentBranchID = v; }
    public void setPaymentAccountNO(String v) { paymentAccountNO = v; }
    public void setChkTransferInterest(boolean v) { chkTransferInterest = v; }
}
