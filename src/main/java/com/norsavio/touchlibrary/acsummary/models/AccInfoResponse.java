/*
 * Gson-decoded reply of the account details call, with one slot per account kind: demand, scheme,
 * time and loan. Slots the reply leaves out stay null, so callers must check each slot before
 * reading it. Scheme and time accounts extend the demand fields with their own dates and rates.
 * The loan account keeps a separate field set whose names differ, for example ACCOUNT_TITLE in
 * place of ACC_TITLE.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class AccInfoResponse implements Serializable {
    public DemandAccount demandAccount;
    public SchemeAccount schemeAccount;
    public TimeAccount timeAccount;
    public LoanAccount loanAccount;

    public DemandAccount getDemandAccount() { return demandAccount; }
    public SchemeAccount getSchemeAccount() { return schemeAccount; }
    public TimeAccount getTimeAccount() { return timeAccount; }
    public LoanAccount getLoanAccount() { return loanAccount; }

    public static class DemandAccount implements Serializable {
        public String BRANCH_NM, PRODUCT_NM, ACC_TITLE, ACC_STATUS_NM, ACC_OPEN_DT, CURRENCY_SH_NM, AVAILABLE_BALANCE, CURRENT_BALANCE;
        public String getBRANCH_NM() { return BRANCH_NM; }
        public String getPRODUCT_NM() { return PRODUCT_NM; }
        public String getACC_TITLE() { return ACC_TITLE; }
        public String getACC_STATUS_NM() { return ACC_STATUS_NM; }
        public String getACC_OPEN_DT() { return ACC_OPEN_DT; }
        public String getCURRENCY_SH_NM() { return CURRENCY_SH_NM; }
        public String getAVAILABLE_BALANCE() { return AVAILABLE_BALANCE; }
        public String getCURRENT_BALANCE() { return CURRENT_BALANCE; }
    }

    /**
     * Inherits every demand field, so a scheme account is read with the same getters plus maturity
     * date, last renewal date and total rate.
     */
    public static class SchemeAccount extends DemandAccount {
        public String ACC_MATURITY_DT, LST_RENEW_DT, INT_RATE_TOT;
        public String getACC_MATURITY_DT() { return ACC_MATURITY_DT; }
        public String getLST_RENEW_DT() { return LST_RENEW_DT; }
        public String getINT_RATE_TOT() { return INT_RATE_TOT; }
    }

    /**
     * Reuses the demand fields and adds maturity and renewal dates under names that differ from
     * the scheme account's.
     */
    public static class TimeAccount extends DemandAccount {
        public String MATURITY_DT, ACC_RENEWAL_DT;
        public String getMATURITY_DT() { return MATURITY_DT; }
        public String getACC_RENEWAL_DT() { return ACC_RENEWAL_DT; }
    }

    public static class LoanAccount implements Serializable {
        /**
         * The three date fields start as "" and stay so when the reply omits them, because Gson
         * runs this class's implicit no-arg constructor; the other fields stay null instead.
         */
        public String BRANCH_NM, PRODUCT_NM, ACCOUNT_TITLE, ACCOUNT_STATUS_NM, ACCOUNT_OPEN_DT = "", EFFECTIVE_DT = "", EXPIRY_DT = "",
                INT_RATE, LIMIT_AMT, ALLOWLABLE_LIMIT_AMT, CURRENCY_NM, OUTSTANDING_BALANCE, AVAILABLE_BALANCE;
        public String getBRANCH_NM() { return BRANCH_NM; }
        public String getPRODUCT_NM() { return PRODUCT_NM; }
        public String getACCOUNT_TITLE() { return ACCOUNT_TITLE; }
        public String getACCOUNT_STATUS_NM() { return ACCOUNT_STATUS_NM; }
        public String getACCOUNT_OPEN_DT() { return ACCOUNT_OPEN_DT; }
        public String getEFFECTIVE_DT() { return EFFECTIVE_DT; }
        public String getEXPIRY_DT() { return EXPIRY_DT; }
        public String getINT_RATE() { return INT_RATE; }
        public String getLIMIT_AMT() { return LIMIT_AMT; }
        public String getALLOWLABLE_LIMIT_AMT() { return ALLOWLABLE_LIMIT_AMT; }
        public String getCURRENCY_NM() { return CURRENCY_NM; }
        public String getOUTSTANDING_BALANCE() { return OUTSTANDING_BALANCE; }
        public String getAVAILABLE_BALANCE() { return AVAILABLE_BALANCE; }
    }
}
