/*
 * A category code and name; toString returns the name, so ArrayAdapter-based spinners show it.
 */
package com.norsavio.touchlibrary.bills.models;

public class UtilityCategoryList {
    public String code;
    public String name;

    @Override
    public String toString() { return name; }
}
