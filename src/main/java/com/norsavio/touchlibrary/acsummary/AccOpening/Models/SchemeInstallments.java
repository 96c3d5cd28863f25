/*
 * Serializable set of four strings (productId, originalAmount, branchId and term), all set by the
 * one constructor and publicly mutable.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.io.Serializable;

public class SchemeInstallments implements Serializable {
    public String productId, originalAmount, branchId, term;

    public SchemeInstallments(String productId, String originalAmount, String branchId, String term) {
        this.productId = productId;
        this.originalAmount = originalAmount;
        this.branchId = branchId;
        this.term = term;
    }
}
