/*
 * RecyclerView adapter that shows card statement rows, one inflated card_statement_item per entry
 * with date, description and amount. The list is kept by reference, so changes to it appear only
 * after the caller notifies the adapter.
 */
package com.norsavio.touchlibrary.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.JBLCardsStatement;

import java.util.List;

public class CardStatementAdapter extends RecyclerView.Adapter<CardStatementAdapter.Holder> {
    private final List<JBLCardsStatement> rows;

    public CardStatementAdapter(Context context, List<JBLCardsStatement> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_statement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        JBLCardsStatement s = rows.get(position);
        h.date.setText(s.getTransactionDate());
        h.description.setText(s.getDescription());
        // Amount and currency are joined by a space; a null currency leaves a trailing space, for
        // example "500 ".
        h.amount.setText(s.getAmount() + " " + (s.getCurrency() == null ? "" : s.getCurrency()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return rows == null ? 0 : rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date, description, amount;

        Holder(View v) {
            super(v);
            date = v.findViewById(R.id.statementDate);
            description = v.findViewById(R.id.statementDescription);
            amount = v.findViewById(R.id.statementAmount);
        }
    }
}
