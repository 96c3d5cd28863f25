/*
 * Receives the BankAccRecyclerJson whose row was tapped in AccountRecyclerAdapter.
 */
package com.norsavio.touchlibrary.acsummary.adapters;

import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson;

public interface AccountClickListener {
    void onAccountClicked(BankAccRecyclerJson account);
}
