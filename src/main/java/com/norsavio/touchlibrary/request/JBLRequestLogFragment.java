package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class JBLRequestLogFragment extends RequestTitleFragment {
    public JBLRequestLogFragment() {
        super(R.string.request_log_jbl, null);
    }
}
