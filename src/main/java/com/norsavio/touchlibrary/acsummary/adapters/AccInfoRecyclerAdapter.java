/*
 * Shows a list of InfoModel label and value pairs in a RecyclerView, inflating one acc_info_item
 * row per element. It reads from the caller's list at bind time.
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
import com.norsavio.touchlibrary.acsummary.models.InfoModel;

import java.util.List;

public class AccInfoRecyclerAdapter extends RecyclerView.Adapter<AccInfoRecyclerAdapter.Holder> {
    private final List<InfoModel> rows;

    /**
     * The Context is not kept, and rows is kept by reference. rows must not be null, because
     * getItemCount calls size() on it directly.
     */
    public AccInfoRecyclerAdapter(Context context, List<InfoModel> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        InfoModel m = rows.get(position);
        h.label.setText(m.getLabel());
        h.value.setText(m.getValue());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Caches both TextViews so findViewById runs once per created row, not on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView label, value;

        Holder(View v) {
            super(v);
            label = v.findViewById(R.id.infoLabel);
            value = v.findViewById(R.id.infoValue);
        }
    }
}
