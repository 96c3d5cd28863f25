package com.norsavio.touchlibrary.request.jbl;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.RequestTitleFragment;

public class AChalanFragment extends RequestTitleFragment {
    public AChalanFragment() {
        super(R.string.request_log_jbl_a_chalan, null);
    }
}
