package com.norsavio.touchlibrary.transfer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.transfer.models.BankNPSB;

import java.util.List;

public class BankListNPSBAdapter extends ArrayAdapter<BankNPSB> {
    public BankListNPSBAdapter(Context context, List<BankNPSB> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
