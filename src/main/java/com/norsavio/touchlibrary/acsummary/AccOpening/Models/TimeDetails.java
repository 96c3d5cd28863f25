/*
 * Holds the term and principal limits that AccountOpeningManager.GetTimeinfo decodes with Gson for
 * a time product; unlike the other models here, it is not Serializable.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

public class TimeDetails {
    public String terms;
    public boolean termReadonly;
    /**
     * The numeric bounds have no getters, so callers read these public fields directly; term
     * bounds are int while principal bounds are long.
     */
    public int termMinvalue;
    public int termMaxValue;
    public String termToolTip;
    public String principalAmount;
    public boolean principalAmountReadonly;
    public long principalAmountMinValue;
    public long principalAmountMaxValue;
    public String principalAmountToolTip;

    public String getTerms() { return terms; }
    public boolean isTermReadonly() { return termReadonly; }
    public String getTermToolTip() { return termToolTip; }
    public String getPrincipalAmount() { return principalAmount; }
    public boolean isPrincipalAmountReadonly() { return principalAmountReadonly; }
    public String getPrincipalAmountToolTip() { return principalAmountToolTip; }
}
