/*
 * Callback pair for calendar event fetches: data with a status and message, or an error message.
 */
package com.norsavio.touchlibrary.profile.listener;

import com.norsavio.touchlibrary.models.APIStatus;

public interface OnFetchDataListenerEvent<T> {
    void onEventFetchData(T data, APIStatus status, String message);

    void didError(String message);
}
