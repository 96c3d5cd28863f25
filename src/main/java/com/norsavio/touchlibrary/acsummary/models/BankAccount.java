/*
 * Account record that AccountManager.fetchBankAccounts decodes with Gson;
 * AccountsExpandableListAdapter shows it through toString.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class BankAccount implements Serializable {
    public static final int ACCOUNT_NO_LENGTH = 13;
    public String accountNo;
    public String branchId;
    public String productCode;
    public String productName;
    public String accountTitle;
    public Double availableBalance;
    public String currency;

    /**
     * Left-pads the trimmed number with zeros to ACCOUNT_NO_LENGTH characters, so "12345" becomes
     * "0000000012345". Null gives "", and blank input stays empty. A number of 13 or more
     * characters comes back trimmed but unpadded.
     */
    public static String padZero(String accountNo) {
        if (accountNo == null) return "";
        String s = accountNo.trim();
        if (s.isEmpty()) return s;
        StringBuilder b = new StringBuilder();
        for (int i = s.length(); i < ACCOUNT_NO_LENGTH; i++) b.append('0');
        return b.append(s).toString();
    }

    public String accountNo() { return accountNo; }
    public String branchId() { return branchId; }
    public Double availableBalance() { return availableBalance; }
    /**
     * Returns accountNo as stored, without padZero.
     */
    public String displayAccNo() { return accountNo; }
    public String getProductCode() { return productCode; }
    public String getAccountTitle() { return accountTitle; }

    @Override
    public String toString() {
        return accountNo + (productName == null ? "" : " - " + productName);
    }
}
