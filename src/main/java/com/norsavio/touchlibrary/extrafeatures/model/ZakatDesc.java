/*
 * One row of the expandable list: a fixed title and description, plus an expanded flag that starts
 * false and that the adapter flips and reads.
 */
package com.norsavio.touchlibrary.extrafeatures.model;

public class ZakatDesc {
    private final String title;
    private final String description;
    public boolean expanded;

    public ZakatDesc(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
