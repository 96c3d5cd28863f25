/*
 * Paper certificate request filled by Gson from its JSON keys. toString builds the two-line row
 * text: type and account, then date, status and reference.
 */
package com.norsavio.touchlibrary.request.models;

import java.io.Serializable;

public class PaperCertificate implements Serializable {
    public String referenceNo;
    public String accountNo;
    public String certificateType;
    public String requestDate;
    public String status;

    @Override
    public String toString() {
        return certificateType + " - " + accountNo + "\n" + requestDate + "  " + status + "  " + referenceNo;
    }
}
