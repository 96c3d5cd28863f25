/*
 * Callback with one method that receives a reference number and a status text.
 */
package com.norsavio.touchlibrary.request.listeners;

public interface OnCustomerOrderChequeRequestListener {
    void didSubmitChequeRequest(String refNo, String statusText);
}
