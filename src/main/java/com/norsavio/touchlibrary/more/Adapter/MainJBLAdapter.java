/*
 * Shows a list of Itemable entries by title in a RecyclerView and reports taps to one optional
 * listener. The listener can be set or replaced at any time, because each row's click reads the
 * field at the moment of the tap. Taps made before any listener is set are ignored.
 */
package com.norsavio.touchlibrary.more.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.models.Itemable;

import java.util.List;

public class MainJBLAdapter extends RecyclerView.Adapter<MainJBLAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(Itemable item);
    }

    private final List<Itemable> items;
    private OnItemClickListener listener;

    public MainJBLAdapter(Context context, List<Itemable> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        Itemable item = items.get(position);
        h.title.setText(item.getTitle());
        h.itemView.setOnClickListener(v -> {
            // The item is captured at bind time; a row that is bound again for another position
            // gets a new click listener with its own item.
            if (listener != null) listener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.moreItemTitle);
        }
    }
}
