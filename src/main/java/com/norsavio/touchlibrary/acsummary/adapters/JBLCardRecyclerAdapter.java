/*
 * Renders JBLCardList cards as tappable rows of name and type, passing the tapped card to the
 * CardClickListener.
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
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

import java.util.List;

public class JBLCardRecyclerAdapter extends RecyclerView.Adapter<JBLCardRecyclerAdapter.Holder> {
    private final List<JBLCardList> cards;
    private final CardClickListener listener;

    /**
     * The Context is not kept; cards is kept by reference.
     */
    public JBLCardRecyclerAdapter(Context context, List<JBLCardList> cards, CardClickListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        JBLCardList c = cards.get(position);
        h.name.setText(c.getName());
        // Example: type "Debit" with status "Active" shows "Debit - Active"; a null status shows
        // just "Debit".
        h.type.setText(c.getStatus() == null ? c.getCardType() : c.getCardType() + " - " + c.getStatus());
        // Set on every bind so a recycled row reports the card now bound to it.
        h.itemView.setOnClickListener(v -> listener.onAccountClicked(c));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return cards == null ? 0 : cards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, type;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.cardItemName);
            type = v.findViewById(R.id.cardItemType);
        }
    }
}
