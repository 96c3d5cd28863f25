/*
 * Maps a status string to a constant. Null gives ERROR, a case-insensitive name match gives that
 * constant, and anything else, such as "pending", gives FAILED.
 */
package com.norsavio.touchlibrary.models;

public enum APIStatus {
    OK, FAILED, UNAUTHORIZED, ERROR;

    public static APIStatus from(String status) {
        if (status == null) return ERROR;
        for (APIStatus s : values()) {
            if (s.name().equalsIgnoreCase(status)) return s;
        }
        return FAILED;
    }
}
