/*
 * Adapts a list of JBLCardList items for a Spinner, showing each item's name in the
 * txtAccountNumber view of account_list_spinner_item. The closed view and the drop-down rows both
 * come from one private builder. That builder inflates a new row on every call and does not reuse
 * convertView.
 */
package com.norsavio.touchlibrary.request.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

import java.util.List;

public class CardListSpinnerAdapter extends ArrayAdapter<JBLCardList> {

    private final LayoutInflater inflater;

    public CardListSpinnerAdapter(Context context, List<JBLCardList> accountList) {
        // Resource id 0 is passed because getView and getDropDownView are overridden and never use
        // it.
        super(context, 0, accountList);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position);
    }

    private View getView(int position) {
        final View rowView = inflater.inflate(R.layout.account_list_spinner_item, null);
        final JBLCardList permissionVO = getItem(position);
        TextView txtAccountNo = (TextView) rowView.findViewById(R.id.txtAccountNumber);

        txtAccountNo.setText(permissionVO.name);
        return rowView;
    }
}
