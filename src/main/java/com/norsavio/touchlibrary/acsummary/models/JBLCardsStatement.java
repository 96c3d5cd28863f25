/*
 * Serializable holder for one card statement line: date, description, amount and currency, all
 * kept as text and read through plain getters.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class JBLCardsStatement implements Serializable {
    public String transactionDate, description, amount, currency;
    public String getTransactionDate() { return transactionDate; }
    public String getDescription() { return description; }
    public String getAmount() { return amount; }
    public String getCurrency() { return currency; }
}
