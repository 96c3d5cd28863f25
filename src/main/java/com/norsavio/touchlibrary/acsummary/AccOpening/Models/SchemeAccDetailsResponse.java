/*
 * Serializable record of ten public string fields, each with one getter, so values such as
 * maturityDate and interestRate arrive as text and must be parsed before arithmetic or comparison.
 * SelectNomineeActivity passes the fetched object straight to OpenSchemeAccount.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class SchemeAccDetailsResponse implements Serializable {
    public String productname, tenure, terms, termsFrequancy, maturityDate, baseDepositamount, instalmentAmount,
            instalmentFrequancy, maturityAmount, interestRate;

    public String getProductname() { return productname; }
    public String getTenure() { return tenure; }
    public String getTerms() { return terms; }
    public String getTermsFrequancy() { return termsFrequancy; }
    public String getMaturityDate() { return maturityDate; }
    public String getBaseDepositamount() { return baseDepositamount; }
    public String getInstalmentAmount() { return instalmentAmount; }
    public String getInstalmentFrequancy() { return instalmentFrequancy; }
    public String getMaturityAmount() { return maturityAmount; }
    public String getInterestRate() { return interestRate; }
}
