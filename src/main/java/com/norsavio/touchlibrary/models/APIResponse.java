/*
 * Typed server envelope; isOk is true when Status maps to OK, ignoring case, so "ok" also counts.
 */
package com.norsavio.touchlibrary.models;

public class APIResponse<T> {
    public String Status;
    public String Message;
    public T Result;

    public APIStatus getStatus() {
        return APIStatus.from(Status);
    }

    public boolean isOk() {
        return getStatus() == APIStatus.OK;
    }
}
