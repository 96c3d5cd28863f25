/*
 * Spinner adapter over utility categories using the platform dropdown row; each row shows
 * UtilityCategoryList.toString(), the category name. The list is handed to ArrayAdapter as given.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.jbl.utilitybills.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.bills.models.UtilityCategoryList;

import java.util.List;

public class CategoryListSpinnerAdapter extends ArrayAdapter<UtilityCategoryList> {
    public CategoryListSpinnerAdapter(Context context, List<UtilityCategoryList> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
    }
}
