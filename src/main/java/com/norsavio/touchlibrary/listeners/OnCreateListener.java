/*
 * Receives a created result as JSON text; the error hook does nothing unless overridden.
 */
package com.norsavio.touchlibrary.listeners;

public interface OnCreateListener {
    void didCreate(String json);

    default void getErrorMessage(String message) {
    }
}
