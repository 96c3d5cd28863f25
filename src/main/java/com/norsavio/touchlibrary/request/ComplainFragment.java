/*
 * Request screen that passes the complaint title string and null to RequestTitleFragment.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class ComplainFragment extends RequestTitleFragment {
    public ComplainFragment() {
        super(R.string.complain, null);
    }
}
