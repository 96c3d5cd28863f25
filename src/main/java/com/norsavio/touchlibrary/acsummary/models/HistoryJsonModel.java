/*
 * Serializable holder for one account history row, with every field kept as text.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class HistoryJsonModel implements Serializable {
    public String TRANS_DATE, NARRATION, DR_CR, AMOUNT, BALANCE;
}
