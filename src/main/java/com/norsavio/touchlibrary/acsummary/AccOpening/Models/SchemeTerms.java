/*
 * Holds term dropdown and text-box flags and data, plus a deposit text-box flag. It is not
 * Serializable, and termDropdownShowFlag and termTextBoxReadonly have no getter, so readers use
 * the public fields.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Models;

import java.util.List;

public class SchemeTerms {
    public boolean termDropdownShowFlag;
    public List<String> termsDropdownData;
    public boolean termTextBoxShowFlag;
    public boolean termTextBoxReadonly;
    public String termsTextBoxData;
    public boolean depositamountTextBoxShowFlag;

    public List<String> getTermsDropdownData() { return termsDropdownData; }
    public boolean isTermTextBoxShowFlag() { return termTextBoxShowFlag; }
    public String getTermsTextBoxData() { return termsTextBoxData; }
    public boolean isDepositamountTextBoxShowFlag() { return depositamountTextBoxShowFlag; }
}
