/*
 * Holds a bill inquiry result: amount, request id, bill number, customer name and message, all as
 * strings. Only the amount and request id have setters; the other fields can only be filled by
 * code that writes fields directly, such as reflection-based deserialisation.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model;

public class BillInquiryResponse {
    private String billamount;
    private String requestid;
    private String billNumber;
    private String customerName;
    private String message;

    public String getBillamount() { return billamount; }
    public void setBillamount(String v) { billamount = v; }
    public String getRequestid() { return requestid; }
    public void setRequestid(String v) { requestid = v; }
    public String getBillNumber() { return billNumber; }
    public String getCustomerName() { return customerName; }
    public String getMessage() { return message; }
}
