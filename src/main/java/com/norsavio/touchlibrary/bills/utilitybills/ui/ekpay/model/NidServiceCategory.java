/*
 * A NID service category code and name; toString returns the name, which ArrayAdapter-based
 * spinners display.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model;

public class NidServiceCategory {
    private String catgorYCODE;
    private String catgorYNAME;

    public String getCatgorYCODE() { return catgorYCODE; }
    public String getCatgorYNAME() { return catgorYNAME; }

    @Override
    public String toString() { return catgorYNAME; }
}
