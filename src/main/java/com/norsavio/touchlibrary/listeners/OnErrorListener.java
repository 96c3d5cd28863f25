/*
 * Single callback that receives an error message as text.
 */
package com.norsavio.touchlibrary.listeners;

public interface OnErrorListener {
    void didError(String message);
}
