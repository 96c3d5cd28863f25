/*
 * Serializable loan repayment summary: installment and outstanding amounts with one currency, plus
 * a list of dated repayments.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;
import java.util.List;

public class LoanRepaymentJsonModel implements Serializable {
    public String INSTALLMENT_AMT, OUTSTANDING_AMT, CURRENCY;
    public List<Repayment> REPAYMENTS;

    /**
     * One repayment entry with no currency of its own, so readers pair it with the outer CURRENCY.
     */
    public static class Repayment implements Serializable {
        public String REPAY_DT, REPAY_AMT;
    }
}
