package com.norsavio.touchlibrary.request.jbl;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.RequestTitleFragment;

public class AtmPinChangeFragment extends RequestTitleFragment {
    public AtmPinChangeFragment() {
        super(R.string.request_log_jbl_atm_pin_change, null);
    }
}
