package com.norsavio.touchlibrary.transfer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;

import java.util.List;

public class PaymentCardListAdapter extends ArrayAdapter<RegisteredCardList> {
    public PaymentCardListAdapter(Context context, List<RegisteredCardList> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
