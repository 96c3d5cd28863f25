package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class StopChequeAccountSummaryGroupFragment extends RequestTitleFragment {
    public StopChequeAccountSummaryGroupFragment() {
        super(R.string.stop_cheque, null);
    }
}
