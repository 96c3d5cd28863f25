/*
 * Chooses whether a utility bill request is an inquiry or a payment.
 */
package com.norsavio.touchlibrary.bills.models;

public enum UtilityServiceBillActionType {
    Inquiry, Payment
}
