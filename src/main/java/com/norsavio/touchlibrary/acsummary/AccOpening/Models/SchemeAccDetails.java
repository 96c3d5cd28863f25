/*
 * Serializable set of five strings, all set by the one constructor and publicly mutable;
 * SelectNomineeActivity reads it from the schemeAccDetails extra.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class SchemeAccDetails implements Serializable {
    public String productId, principalAmount, branchId, terms, installment;

    public SchemeAccDetails(String productId, String principalAmount, String branchId, String terms, String installment) {
        this.productId = productId;
        this.principalAmount = principalAmount;
        this.branchId = branchId;
        this.terms = terms;
        this.installment = installment;
    }
}
