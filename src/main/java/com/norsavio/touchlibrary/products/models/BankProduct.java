package com.norsavio.touchlibrary.products.models;

import java.io.Serializable;

public class BankProduct implements Serializable {
    public String Id;
    public String Title;
    public String Description;
    public String Type;

    @Override
    public String toString() { return Title; }
}
