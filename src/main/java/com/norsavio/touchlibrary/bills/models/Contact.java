package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact implements Serializable {
    private String displayName;
    private final List<String> mobileNumbers = new ArrayList<>();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getMobileNumbers() { return mobileNumbers; }

    public void addMobileNumber(String number) {
        if (number != null && !mobileNumbers.contains(number)) mobileNumbers.add(number);
    }
}
