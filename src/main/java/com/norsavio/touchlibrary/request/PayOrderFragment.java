/*
 * RequestTitleFragment with the pay_order title and a history button opening PayOrderListActivity.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class PayOrderFragment extends RequestTitleFragment {
    public PayOrderFragment() {
        super(R.string.pay_order, PayOrderListActivity.class);
    }
}
