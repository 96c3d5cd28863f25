/*
 * Map keys used for each month entry that DateManager builds, read through getStatusCode.
 */
package com.norsavio.touchlibrary.constants;

public enum MonthKeys {
    Name("name"), Code("code");

    private final String statusCode;

    MonthKeys(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
