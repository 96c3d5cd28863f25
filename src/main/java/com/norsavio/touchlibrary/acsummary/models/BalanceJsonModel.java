/*
 * Balance reply for one account, decoded by Gson in AccountManager.loadAccountBalance; the amounts
 * and currency stay as the strings the server sent.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class BalanceJsonModel implements Serializable {
    public String ACCOUNT_NUMBER, AVAILABLE_BALANCE, CURRENT_BALANCE, CURRENCY;
    public String getACCOUNT_NUMBER() { return ACCOUNT_NUMBER; }
    public String getAVAILABLE_BALANCE() { return AVAILABLE_BALANCE; }
    public String getCURRENT_BALANCE() { return CURRENT_BALANCE; }
    public String getCURRENCY() { return CURRENCY; }
}
