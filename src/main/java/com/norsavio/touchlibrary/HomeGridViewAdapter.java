/*
 * RecyclerView adapter that shows each AppMenuItem's title and icon resource and reports taps to
 * an optional listener as positions. Subclasses change only the row layout, through layout(). The
 * list is held by reference, so changes to it appear only after the adapter is notified.
 */
package com.norsavio.touchlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;

import java.util.List;

public class HomeGridViewAdapter extends RecyclerView.Adapter<HomeGridViewAdapter.ViewHolder> {

    private final Context context;
    private final List<AppMenuItem> items;
    private OnGridItemClickListener clickListener;

    public HomeGridViewAdapter(Context context, List<AppMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(OnGridItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Hook for subclasses; the returned layout must provide gridItemTitle and gridItemIcon views.
     */
    protected int layout() {
        return R.layout.item_home_grid;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppMenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIcon());
        // The listener field is read at tap time, so setClickListener takes effect even after
        // binding. getAdapterPosition gives the row's current position rather than the bound one,
        // and returns RecyclerView.NO_POSITION (-1) if the row was removed in the meantime.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGridItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.gridItemTitle);
            icon = itemView.findViewById(R.id.gridItemIcon);
        }
    }
}
