/*
 * RequestTitleFragment titled statements, passing no history activity so the history button is
 * hidden.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class StatementRequestFragmentCustomerRequestListener extends RequestTitleFragment {
    public StatementRequestFragmentCustomerRequestListener() {
        super(R.string.statements, null);
    }
}
