/*
 * Holds one own-bank credit card's number, holder name, outstanding amount, minimum due and due
 * date, all as plain strings.
 */
package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;

public class OwnBankCreditCardDetailsResponse implements Serializable {
    public String cardNumber;
    public String cardHolderName;
    public String outstandingAmount;
    public String minimumDue;
    public String dueDate;
}
