/*
 * Serializable holder for one cheque book: its id, issue date, first and last leaf, and the lists
 * of used and stopped leaf numbers. Every value is kept as a string, and the getters return the
 * public fields directly.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;
import java.util.List;

public class ChequeBookJsonModel implements Serializable {
    public String BOOK_ID, ISSUE_DT, START_LEAF, END_LEAF;
    public List<String> USED_LEAVES, STOPPED_LEAVES;
    public String getBOOK_ID() { return BOOK_ID; }
    public String getISSUE_DT() { return ISSUE_DT; }
    public String getSTART_LEAF() { return START_LEAF; }
    public String getEND_LEAF() { return END_LEAF; }
    public List<String> getUSED_LEAVES() { return USED_LEAVES; }
    public List<String> getSTOPPED_LEAVES() { return STOPPED_LEAVES; }
}
