/*
 * Lists PaperCertificate items in the platform one-line row, where ArrayAdapter shows each item's
 * toString, so the model decides the row text.
 */
package com.norsavio.touchlibrary.request;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.request.models.PaperCertificate;

import java.util.List;

public class PaperCertificateListAdapter extends ArrayAdapter<PaperCertificate> {
    public PaperCertificateListAdapter(Context context, List<PaperCertificate> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
