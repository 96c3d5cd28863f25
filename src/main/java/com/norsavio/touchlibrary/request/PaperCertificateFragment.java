/*
 * RequestTitleFragment with the paper_certificate title and a history button that opens
 * PaperCertificateListActivity.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class PaperCertificateFragment extends RequestTitleFragment {
    public PaperCertificateFragment() {
        super(R.string.paper_certificate, PaperCertificateListActivity.class);
    }
}
