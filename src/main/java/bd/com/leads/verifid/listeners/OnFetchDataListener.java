/*
 * Receives fetched data with a status and message; didError does nothing unless overridden, so
 * errors are dropped silently by default.
 */
package bd.com.leads.verifid.listeners;

import bd.com.leads.verifid.models.APIStatus;

public interface OnFetchDataListener<T> {
    void onFetchData(T data, APIStatus status, String message);

    default void didError(String message) {
    }
}
