/*
 * Request log entry whose public fields Gson fills by name. toString gives three lines: title and
 * status, then account and details, then date and reference number.
 */
package com.norsavio.touchlibrary.request.models;

import java.io.Serializable;

public class JBLRequestLog implements Serializable {
    public String referenceNo;
    public String title;
    public String accountNo;
    public String details;
    public String requestDate;
    public String status;

    @Override
    public String toString() {
        return title + " - " + status + "\n" + accountNo + "  " + details + "\n" + requestDate + "  " + referenceNo;
    }
}
