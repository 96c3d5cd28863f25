/*
 * Request screen whose base RequestTitleFragment receives the change-address title string and
 * null.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class AddressChangeRequestFragmentCustomerRequestListener extends RequestTitleFragment {
    public AddressChangeRequestFragmentCustomerRequestListener() {
        super(R.string.change_address, null);
    }
}
