/*
 * Generic callback that receives fetched data with an APIStatus and a message, or an error message
 * alone.
 */
package com.norsavio.touchlibrary.customcalender.old.viewold.customold;

import com.norsavio.touchlibrary.models.APIStatus;

public interface OnFetchUpdateListener<T> {
    void onFetchDataUpdate(T data, APIStatus status, String message);

    void didError(String message);
}
