/*
 * Lists title-and-description entries in a RecyclerView, and tapping a title shows or hides its
 * description. The open state lives in each ZakatDesc's expanded flag rather than in the view
 * holder, so it survives view recycling. A tap flips that flag and asks for the row to be bound
 * again.
 */
package com.norsavio.touchlibrary.extrafeatures.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.extrafeatures.model.ZakatDesc;

import java.util.List;

public class ZakatExpandableAdapter extends RecyclerView.Adapter<ZakatExpandableAdapter.Holder> {
    private final List<ZakatDesc> items;

    public ZakatExpandableAdapter(List<ZakatDesc> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zakat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        ZakatDesc d = items.get(position);
        h.title.setText(d.getTitle());
        h.description.setText(d.getDescription());
        // GONE rather than INVISIBLE, so a closed row takes no space for its description.
        h.description.setVisibility(d.expanded ? View.VISIBLE : View.GONE);
        h.title.setOnClickListener(v -> {
            d.expanded = !d.expanded;
            // Asks the holder for its current position rather than using the bound position, since
            // rows may have moved since binding.
            notifyItemChanged(h.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, description;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.zakatTitle);
            description = v.findViewById(R.id.zakatDescription);
        }
    }
}
