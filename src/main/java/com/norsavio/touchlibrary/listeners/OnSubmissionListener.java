/*
 * Extends error reporting with a submit result and its reference, and an askFor2fa callback.
 */
package com.norsavio.touchlibrary.listeners;

public interface OnSubmissionListener extends OnErrorListener {
    void didSubmit(String message, String reference);

    void askFor2fa(String message, boolean flag);
}
