/*
 * Spinner adapter that shows each BankAccount's toString in the account_list_spinner_item row.
 * getView and getDropDownView both delegate to row, so the closed spinner and its dropdown look
 * the same.
 */
package com.norsavio.touchlibrary.request.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountListSpinnerAdapter extends ArrayAdapter<BankAccount> {

    @SuppressWarnings("unchecked")
    public AccountListSpinnerAdapter(Context context, List<? extends BankAccount> accounts) {
        // A null list becomes an empty one so the adapter can still be set; the cast lets a list
        // of any BankAccount subtype back this ArrayAdapter<BankAccount>.
        super(context, R.layout.account_list_spinner_item, accounts == null ? new ArrayList<>() : (List<BankAccount>) accounts);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        // Reuses the row the spinner hands back and inflates a new one only when none is given.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.account_list_spinner_item, parent, false);
        // A null item yields an empty text rather than "null".
        BankAccount account = getItem(position);
        ((TextView) v.findViewById(R.id.txtAccountNumber)).setText(account == null ? "" : account.toString());
        return v;
    }
}
