package com.norsavio.touchlibrary.bills.models;

public class BillReceiptReport {
    public String transactionDate;
    public String transactionType;
    public String reference;
    public String accountNo;
    public String billNumber;
    public double amount;
    public String narration;
}
