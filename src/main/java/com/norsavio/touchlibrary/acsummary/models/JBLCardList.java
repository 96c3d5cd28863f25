/*
 * Serializable record for one card as listed for the customer: id, display name, type, holder,
 * expiry, credit and available limits, and status, all kept as strings.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class JBLCardList implements Serializable {
    public String id;
    public String name;
    public String cardType;
    public String cardHolder;
    public String expiryDate;
    public String creditLimit;
    public String availableLimit;
    public String status;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getCardType() { return cardType; }
    public String getCardHolder() { return cardHolder; }
    public String getExpiryDate() { return expiryDate; }
    public String getCreditLimit() { return creditLimit; }
    public String getAvailableLimit() { return availableLimit; }
    public String getStatus() { return status; }

    /**
     * Returns the display name, so adapters and spinners that render items through toString show
     * the card name.
     */
    @Override
    public String toString() { return name; }
}
