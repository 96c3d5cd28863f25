package com.norsavio.touchlibrary.transfer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.acsummary.models.BankAccount;

import java.util.List;

public class SimpleTransferAccountGroupListAdapter extends ArrayAdapter<BankAccount> {
    public SimpleTransferAccountGroupListAdapter(Context context, List<BankAccount> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
