package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class JBLServiceRequestFragment extends RequestTitleFragment {
    public JBLServiceRequestFragment() {
        super(R.string.app_request_title, null);
    }
}
