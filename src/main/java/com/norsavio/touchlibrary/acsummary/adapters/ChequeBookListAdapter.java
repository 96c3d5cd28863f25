/*
 * Lists cheque books one per line in Android's built-in simple_list_item_1 layout, each as a leaf
 * range with its issue date.
 */
package com.norsavio.touchlibrary.acsummary.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel;

import java.util.List;

public class ChequeBookListAdapter extends ArrayAdapter<ChequeBookJsonModel> {

    public ChequeBookListAdapter(Context context, List<ChequeBookJsonModel> books) {
        super(context, android.R.layout.simple_list_item_1, books);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base ArrayAdapter inflates or reuses the TextView and fills it with toString text,
        // which is then replaced. For example, leaves 1001 and 1050 give "1001 - 1050 (" plus the
        // issue date and ")".
        TextView tv = (TextView) super.getView(position, convertView, parent);
        ChequeBookJsonModel b = getItem(position);
        tv.setText(b.getSTART_LEAF() + " - " + b.getEND_LEAF() + " (" + b.getISSUE_DT() + ")");
        return tv;
    }
}
