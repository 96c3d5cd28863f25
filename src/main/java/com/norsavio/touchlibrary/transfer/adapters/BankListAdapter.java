package com.norsavio.touchlibrary.transfer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.transfer.models.Bank;

import java.util.List;

public class BankListAdapter extends ArrayAdapter<Bank> {
    public BankListAdapter(Context context, List<Bank> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
