/*
 * Serializable pair of a key and a value, both fixed at construction.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;

public class KeyValue implements Serializable {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }

    /**
     * Returns only the value, so a list widget that renders items through toString shows the
     * value; the key is read with getKey.
     */
    @Override
    public String toString() { return value; }
}
