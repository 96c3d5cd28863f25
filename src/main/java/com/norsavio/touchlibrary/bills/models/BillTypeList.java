package com.norsavio.touchlibrary.bills.models;

public class BillTypeList {
    private String id;
    private String title;

    public String getId() { return id; }
    public String getTitle() { return title; }
}
