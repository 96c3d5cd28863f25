/*
 * Shows PayOrders items in the platform simple_list_item_1 row; ArrayAdapter fills its text view
 * from each item's toString.
 */
package com.norsavio.touchlibrary.request;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsavio.touchlibrary.request.models.PayOrders;

import java.util.List;

public class PayOrderListAdapter extends ArrayAdapter<PayOrders> {
    public PayOrderListAdapter(Context context, List<PayOrders> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
