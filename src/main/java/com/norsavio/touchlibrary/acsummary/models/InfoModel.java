/*
 * Immutable label and value pair; both are fixed at construction and are only read through the
 * getters.
 */
package com.norsavio.touchlibrary.acsummary.models;

public class InfoModel {
    private final String label;
    private final String value;

    public InfoModel(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() { return label; }
    public String getValue() { return value; }
}
