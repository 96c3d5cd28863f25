package com.norsavio.touchlibrary.bills.models;

public class BillAccountNumber {
    public String accountNumber;
    public String title;
}
