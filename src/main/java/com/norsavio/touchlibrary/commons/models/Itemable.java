/*
 * A contract for anything that can supply a display title string.
 */
package com.norsavio.touchlibrary.commons.models;

public interface Itemable {
    String getTitle();
}
