package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;

public class MobileNumber implements Serializable {
    public String BillAcNo;
    public String BillType;
}
