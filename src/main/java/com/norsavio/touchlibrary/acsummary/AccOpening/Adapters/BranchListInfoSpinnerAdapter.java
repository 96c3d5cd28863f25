/*
 * Shows branch records in a spinner by their toString. The unchecked cast admits lists typed with
 * a subclass, and ArrayAdapter keeps that list, so the adapter's add and remove calls change it.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.BankBranchInfoJBL;

import java.util.List;

public class BranchListInfoSpinnerAdapter extends ArrayAdapter<BankBranchInfoJBL> {
    @SuppressWarnings("unchecked")
    public BranchListInfoSpinnerAdapter(Context context, List<? extends BankBranchInfoJBL> branches) {
        super(context, android.R.layout.simple_spinner_dropdown_item, (List<BankBranchInfoJBL>) branches);
    }
}
