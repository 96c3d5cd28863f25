/*
 * RequestTitleFragment with the positive_pay title; the null history activity hides the history
 * button.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class PositivePayGroupFragment extends RequestTitleFragment {
    public PositivePayGroupFragment() {
        super(R.string.positive_pay, null);
    }
}
