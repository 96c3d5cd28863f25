/*
 * Serializable branch record; toString returns brancH_NM, which ArrayAdapter rows display as their
 * text.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models;

import java.io.Serializable;

public class BankBranchInfoJBL implements Serializable {
    public String brancH_ID;
    public String brancH_NM;

    @Override
    public String toString() { return brancH_NM; }
}
