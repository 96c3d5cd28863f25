/*
 * RequestTitleFragment titled account_closure; its null history activity hides the history button.
 */
package com.norsavio.touchlibrary.request.jbl;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.RequestTitleFragment;

public class ClosureAccountListFragment extends RequestTitleFragment {
    public ClosureAccountListFragment() {
        super(R.string.account_closure, null);
    }
}
