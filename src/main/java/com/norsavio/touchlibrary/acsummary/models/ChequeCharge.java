/*
 * Serializable holder for one charge on a cheque definition: an amount kept as text, and a
 * narration.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class ChequeCharge implements Serializable {
    public String TRANS_AMOUNT, narration;
    public String getTranS_AMOUNT() { return TRANS_AMOUNT; }
    public String getNarration() { return narration; }
}
