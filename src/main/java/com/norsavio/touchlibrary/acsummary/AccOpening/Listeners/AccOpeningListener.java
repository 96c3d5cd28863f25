/*
 * Callback with three outcomes: a typed result with a message, an error message, or askFor2fa.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Listeners;

public interface AccOpeningListener<T> {
    void didFetch(T result, String message);

    void didError(String message);

    void askFor2fa(String message, boolean showWithInAppAndSms);
}
