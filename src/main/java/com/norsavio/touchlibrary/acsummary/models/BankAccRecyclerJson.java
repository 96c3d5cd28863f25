/*
 * One account row for AccountRecyclerAdapter, with field names that match the upper-case JSON keys
 * Gson reads. The adapter shows the number, title, product name, available balance and currency,
 * and hands the whole object to its click listener.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class BankAccRecyclerJson implements Serializable {
    public String BRANCH_ID;
    public String ACCOUNT_NUMBER;
    public String PRODUCT_TYPE;
    public String PRODUCT_NAME;
    public String ACCOUNT_TITLE;
    public String AVAILABLE_BALANCE;
    public String CURRENCY;

    public String getBRANCH_ID() { return BRANCH_ID; }
    public String getACCOUNT_NUMBER() { return ACCOUNT_NUMBER; }
    public String getPRODUCT_TYPE() { return PRODUCT_TYPE; }
    public String getPRODUCT_NAME() { return PRODUCT_NAME; }
    public String getACCOUNT_TITLE() { return ACCOUNT_TITLE; }
    public String getAVAILABLE_BALANCE() { return AVAILABLE_BALANCE; }
    public String getCURRENCY() { return CURRENCY; }
}
