/*
 * Reports a submitted card number together with a message text.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.jbl.utilitybills.ui.listeners;

public interface OnCardSubmissionListenerJBL {
    void didSubmitCard(String cardNumber, String message);
}
