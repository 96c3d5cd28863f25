/*
 * RequestTitleFragment titled tax_document_upload, with the history button hidden by a null
 * activity.
 */
package com.norsavio.touchlibrary.request;

import com.norsavio.touchlibrary.R;

public class TaxDocumentFragment extends RequestTitleFragment {
    public TaxDocumentFragment() {
        super(R.string.tax_document_upload, null);
    }
}
