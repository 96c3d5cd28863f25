/*
 * Callback for a fetch: onFetchData gets the typed result with its status and message, and
 * didError gets a failure text.
 */
package com.norsavio.touchlibrary.acsummary.AddMoney.Listeners;

import com.norsavio.touchlibrary.models.APIStatus;

public interface OnFetchDataListener<T> {
    void onFetchData(T data, APIStatus status, String message);

    void didError(String message);
}
