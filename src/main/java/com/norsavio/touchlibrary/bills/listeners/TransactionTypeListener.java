package com.norsavio.touchlibrary.bills.listeners;

public interface TransactionTypeListener<T> {
    void didFetch(T response, String message);

    void didError(String message);
}
