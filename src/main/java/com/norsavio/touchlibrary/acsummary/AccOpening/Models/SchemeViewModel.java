/*
 * Mutable request holder for opening a scheme account, filled through its setters.
 * AccountOpeningManager.OpenSchemeAccount puts the whole object under the "account" key of its
 * request body.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class SchemeViewModel implements Serializable {
    public String productId, branchId, userID, paymentBranchID, paymentAccountNo;
    /**
     * Both flags stay false until their setters are called.
     */
    public boolean chkPayInFlag, chkStandingInstructionFlag;

    public void setProductId(String v) { productId = v; }
    public void setBranchId(String v) { branchId = v; }
    public void setUserID(String v) { userID = v; }
    public void setChkPayInFlag(boolean v) { chkPayInFlag = v; }
    public void setChkStandingInstructionFlag(boolean v) { chkStandingInstructionFlag = v; }
    public void setPaymentBranchID(String v) { paymentBranchID = v; }
    public void setPaymentAccountNo(String v) { paymentAccountNo = v; }
}
