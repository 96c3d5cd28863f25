/*
 * Holds the Gson-decoded reply of AccountOpeningManager.GetTimeAccountDetails, which
 * OpenTimeAccount takes back under its "details" key.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class TimeAccDetailsResponse implements Serializable {
    /**
     * Every value is a string, so amounts, rate and maturity date arrive unparsed and are never
     * reformatted here.
     */
    public String productname, terms, termsFrequancy, maturityDate, principalAmount, maturityAmount, totalRate;

    public String getProductname() { return productname; }
    public String getTerms() { return terms; }
    public String getTermsFrequancy() { return termsFrequancy; }
    public String getMaturityDate() { return maturityDate; }
    public String getPrincipalAmount() { return principalAmount; }
    public String getMaturityAmount() { return maturityAmount; }
    public String getTotalRate() { return totalRate; }
}
