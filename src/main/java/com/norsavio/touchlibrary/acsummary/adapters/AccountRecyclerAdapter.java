/*
 * Renders BankAccRecyclerJson accounts as tappable rows. Each row shows the number, the title with
 * an optional product name, and the balance with an optional currency. A tap hands the bound
 * account to the AccountClickListener given at construction.
 */
package com.norsavio.touchlibrary.acsummary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson;

import java.util.List;

public class AccountRecyclerAdapter extends RecyclerView.Adapter<AccountRecyclerAdapter.Holder> {
    private final Context context;
    private final List<BankAccRecyclerJson> accounts;
    private final AccountClickListener listener;

    public AccountRecyclerAdapter(Context context, List<BankAccRecyclerJson> accounts, AccountClickListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        BankAccRecyclerJson a = accounts.get(position);
        h.number.setText(a.getACCOUNT_NUMBER());
        // Example: title "Savings" with product "Gold" shows "Savings - Gold"; a null product
        // shows just "Savings".
        h.title.setText(a.getPRODUCT_NAME() == null ? a.getACCOUNT_TITLE() : a.getACCOUNT_TITLE() + " - " + a.getPRODUCT_NAME());
        // A null balance blanks the field even when a currency is set. Balance "500.00" with a
        // null currency shows "500.00 " with a trailing space.
        h.balance.setText(a.getAVAILABLE_BALANCE() == null ? "" : a.getAVAILABLE_BALANCE() + " " + (a.getCURRENCY() == null ? "" : a.getCURRENCY()));
        // Set again on every bind so a recycled row reports the account bound to it now. The
        // listener is only called on a tap, so a null listener goes unnoticed until then.
        h.itemView.setOnClickListener(v -> listener.onAccountClicked(a));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return accounts == null ? 0 : accounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number, title, balance;

        Holder(View v) {
            super(v);
            number = v.findViewById(R.id.accItemNumber);
            title = v.findViewById(R.id.accItemTitle);
            balance = v.findViewById(R.id.accItemBalance);
        }
    }
}
