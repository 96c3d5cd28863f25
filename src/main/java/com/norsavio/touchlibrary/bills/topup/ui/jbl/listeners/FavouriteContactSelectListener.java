/*
 * Reports a favourite contact chosen by its mobile number and amount text.
 */
package com.norsavio.touchlibrary.bills.topup.ui.jbl.listeners;

public interface FavouriteContactSelectListener {
    void onSelectedContact(String mobileNumber, String amount);
}
