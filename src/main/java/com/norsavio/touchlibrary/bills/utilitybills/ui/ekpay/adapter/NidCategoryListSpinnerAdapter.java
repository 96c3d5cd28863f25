/*
 * Spinner adapter for NID service categories; each row shows the item's toString, the category
 * name. A null list becomes an empty one, so the spinner has no rows.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.adapter;

import android.content.Context;

import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model.NidServiceCategory;

import java.util.ArrayList;
import java.util.List;

public class NidCategoryListSpinnerAdapter extends ArrayAdapter<NidServiceCategory> {
    public NidCategoryListSpinnerAdapter(Context context, List<NidServiceCategory> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items == null ? new ArrayList<>() : items);
    }
}
