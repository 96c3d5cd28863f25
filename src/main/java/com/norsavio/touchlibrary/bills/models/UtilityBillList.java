/*
 * One utility bill entry: id, title and ppvCode, held in public fields that the getters simply
 * return.
 */
package com.norsavio.touchlibrary.bills.models;

import java.io.Serializable;

public class UtilityBillList implements Serializable {
    public String id;
    public String title;
    public String ppvCode;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getPpvCode() { return ppvCode; }
}
